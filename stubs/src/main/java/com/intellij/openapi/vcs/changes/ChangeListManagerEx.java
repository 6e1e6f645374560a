// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vcs.changes.ChangeListManagerEx.
package com.intellij.openapi.vcs.changes;

public abstract class ChangeListManagerEx extends ChangeListManager {
}
