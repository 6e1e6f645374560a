/*
 * Creates the result tool window with a single ResultViewerPanel as its content, and offers static
 * lookups for the window by its id and for that panel.
 */
package net.galsazo.logic.idea.toolwindow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import net.galsazo.logic.idea.ui.ResultViewerPanel;

import org.jetbrains.annotations.NotNull;

public class PfxResultToolWindow implements ToolWindowFactory {
    /**
     * Must equal the id the window is registered under, because getToolWindow looks the window up
     * by this string.
     */
    public static final String PFX_RESULT_ID = "PfxResult";

    private PfxResultToolWindow() {
    }

    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        ResultViewerPanel resultTable = new ResultViewerPanel(project);
        // The display name is empty, and the third argument marks the content as lockable.
        Content content = toolWindow.getContentManager().getFactory().createContent(resultTable, "", true);
        toolWindow.getContentManager().addContent(content);
    }

    public static ResultViewerPanel getResultViewerPanel(ToolWindow toolWindow) {
        // Assumes the first content is the panel added in createToolWindowContent; the cast fails
        // if other content comes first.
        return (ResultViewerPanel)toolWindow.getContentManager().getContent(0).getComponent();
    }

    public static ToolWindow getToolWindow(@NotNull Project project) {
        return ToolWindowManager.getInstance(project).getToolWindow(PFX_RESULT_ID);
    }
}
