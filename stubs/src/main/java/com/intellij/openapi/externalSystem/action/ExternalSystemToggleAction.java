// Stand-in of the IntelliJ Platform API: com.intellij.openapi.externalSystem.action.ExternalSystemToggleAction.
package com.intellij.openapi.externalSystem.action;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.DumbAware;

public abstract class ExternalSystemToggleAction extends ToggleAction implements DumbAware {
    protected abstract boolean doIsSelected(AnActionEvent e);

    protected boolean isEnabled(AnActionEvent e) { return e.getProject() != null; }

    @Override
    public boolean isSelected(AnActionEvent e) { return isEnabled(e) && doIsSelected(e); }

    @Override
    public void update(AnActionEvent e) {
        super.update(e);
        e.getPresentation().setEnabled(isEnabled(e));
    }
}
