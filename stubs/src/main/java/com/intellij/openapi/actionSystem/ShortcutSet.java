// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ShortcutSet.
package com.intellij.openapi.actionSystem;

public interface ShortcutSet {
    Shortcut[] getShortcuts();
}
