// Stand-in of the IntelliJ Platform API: com.intellij.ide.actions.ActivateToolWindowAction.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public class ActivateToolWindowAction extends AnAction implements DumbAware {
    private final String toolWindowId;

    public ActivateToolWindowAction(String toolWindowId) {
        super(toolWindowId);
        this.toolWindowId = toolWindowId;
    }

    public static String getActionIdForToolWindow(String id) { return "Activate" + id.replace(" ", "") + "ToolWindow"; }

    @Override
    public void actionPerformed(AnActionEvent e) {
        if (e.getProject() == null) return;
        ToolWindow w = ToolWindowManager.getInstance(e.getProject()).getToolWindow(toolWindowId);
        if (w != null) w.activate(null);
    }
}
