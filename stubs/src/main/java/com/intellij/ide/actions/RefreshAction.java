// Stand-in of the IntelliJ Platform API: com.intellij.ide.actions.RefreshAction.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.DumbAware;

import javax.swing.Icon;

public abstract class RefreshAction extends AnAction implements DumbAware {
    protected RefreshAction() { }

    protected RefreshAction(String text, String description, Icon icon) { super(text, description, icon); }
}
