// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ActionGroup.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
    private boolean popup;

    public ActionGroup() { }

    public ActionGroup(String text, boolean popup) {
        super(text);
        this.popup = popup;
    }

    public ActionGroup(String text, String description, Icon icon) { super(text, description, icon); }

    public abstract AnAction[] getChildren(AnActionEvent e);

    public boolean isPopup() { return popup; }

    public void setPopup(boolean popup) { this.popup = popup; }

    @Override
    public void actionPerformed(AnActionEvent e) { }
}
