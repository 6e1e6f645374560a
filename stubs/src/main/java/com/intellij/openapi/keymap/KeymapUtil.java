// Stand-in of the IntelliJ Platform API: com.intellij.openapi.keymap.KeymapUtil.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;

import java.awt.event.KeyEvent;

public class KeymapUtil {
    public static String createTooltipText(String tooltipText, AnAction action) {
        String id = ActionManager.getInstance().getId(action);
        Shortcut[] shortcuts = id != null ? KeymapManager.getInstance().getActiveKeymap().getShortcuts(id) : new Shortcut[0];
        if (shortcuts.length == 0) shortcuts = action.getShortcutSet().getShortcuts();
        for (Shortcut s : shortcuts) {
            if (s instanceof KeyboardShortcut) {
                javax.swing.KeyStroke k = ((KeyboardShortcut) s).getFirstKeyStroke();
                String mods = KeyEvent.getModifiersExText(k.getModifiers());
                return tooltipText + " (" + (mods.isEmpty() ? "" : mods + "+") + KeyEvent.getKeyText(k.getKeyCode()) + ")";
            }
        }
        return tooltipText;
    }
}
