// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.Shortcut.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
