// Stand-in of the IntelliJ Platform API: com.intellij.openapi.keymap.Keymap.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

public interface Keymap {
    String getName();

    void addShortcut(String actionId, Shortcut shortcut);

    Shortcut[] getShortcuts(String actionId);
}
