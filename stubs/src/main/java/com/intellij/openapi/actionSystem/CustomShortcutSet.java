// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.CustomShortcutSet.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class CustomShortcutSet implements ShortcutSet {
    public static final CustomShortcutSet EMPTY = new CustomShortcutSet(new Shortcut[0]);
    private final Shortcut[] shortcuts;

    public CustomShortcutSet(Shortcut... shortcuts) { this.shortcuts = shortcuts; }

    public CustomShortcutSet(KeyStroke keyStroke) { this(new KeyboardShortcut(keyStroke, null)); }

    @Override
    public Shortcut[] getShortcuts() { return shortcuts.clone(); }
}
