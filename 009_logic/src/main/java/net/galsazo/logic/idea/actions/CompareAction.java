/*
 * Toolbar action that asks the FetchObjectPanel found in the event's data context to run a
 * compare, and shows itself only for object types that support comparing.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.ui.FetchObjectPanel;
import net.galsazo.logic.idea.util.DescriptorUtil;

public class CompareAction extends AnAction {

    @Override
    public void actionPerformed(AnActionEvent e) {
        FetchObjectPanel objectPanel = getTab(e);
        if (objectPanel != null) {
            objectPanel.runCompare();
        }
    }

    private FetchObjectPanel getTab(AnActionEvent e) {
        // Reads the panel under KEY_FD_TOOLBAR; when the context holds none, both methods do
        // nothing.
        return (FetchObjectPanel) e.getData(PfxDataKeys.KEY_FD_TOOLBAR);
    }

    @Override
    public void update(AnActionEvent e) {
        FetchObjectPanel toolPanel = getTab(e);
        if (toolPanel != null) {
            // Enabled when the panel is plain or exactly one item is selected; visibility is
            // decided separately, from the object type.
            boolean isCompareEnabled = toolPanel.isPlain() || toolPanel.getModel().getSelectedItems().length == 1;
            Presentation presentation = e.getPresentation();
            presentation.setEnabled(isCompareEnabled);
            presentation.setVisible(DescriptorUtil.isCompareSupported(toolPanel.getOjectType()));
        }
    }
}
