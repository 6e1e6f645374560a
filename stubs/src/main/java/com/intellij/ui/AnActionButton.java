// Stand-in of the IntelliJ Platform API: com.intellij.ui.AnActionButton.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ShortcutProvider;
import com.intellij.openapi.actionSystem.ShortcutSet;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AnActionButton extends AnAction implements ShortcutProvider {
    private JComponent contextComponent;

    public AnActionButton() { }

    public AnActionButton(String text) { super(text); }

    public AnActionButton(String text, Icon icon) { super(text, null, icon); }

    public AnActionButton(String text, String description, Icon icon) { super(text, description, icon); }

    public JComponent getContextComponent() { return contextComponent; }

    public void setContextComponent(JComponent component) { contextComponent = component; }

    @Override
    public ShortcutSet getShortcut() { return getShortcutSet(); }
}
