// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.KeyboardShortcut.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class KeyboardShortcut extends Shortcut {
    private final KeyStroke first;
    private final KeyStroke second;

    public KeyboardShortcut(KeyStroke first, KeyStroke second) {
        this.first = first;
        this.second = second;
    }

    public KeyStroke getFirstKeyStroke() { return first; }

    public KeyStroke getSecondKeyStroke() { return second; }

    @Override
    public String toString() { return String.valueOf(first) + (second != null ? ", " + second : ""); }
}
