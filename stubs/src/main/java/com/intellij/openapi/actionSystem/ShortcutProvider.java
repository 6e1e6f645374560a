// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ShortcutProvider.
package com.intellij.openapi.actionSystem;

public interface ShortcutProvider {
    ShortcutSet getShortcut();
}
