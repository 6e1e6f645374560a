/*
 * Fills the metadata picker tool window by handing it to the project's MetaDataPickerToolWindow,
 * which builds the actual content.
 */
package net.galsazo.logic.idea.toolwindow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import net.galsazo.logic.idea.ui.MetaDataPickerToolWindow;

import org.jetbrains.annotations.NotNull;

public class MetaDataPickerToolWindowFactory implements ToolWindowFactory {

    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        MetaDataPickerToolWindow dlg = MetaDataPickerToolWindow.getInstance(project);
        dlg.createToolWindowContent(toolWindow);
    }
}
