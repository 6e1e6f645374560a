/*
 * Lets the user choose a commit and select its objects; enablement and the selector and module
 * lookups are inherited from SelectActualCommitAction.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import net.galsazo.logic.idea.GitBranchSelectorPanel;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;

import org.jetbrains.annotations.NotNull;

public class SelectCommitAction extends SelectActualCommitAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Component comp = e.getInputEvent().getComponent();
        ObjectTypeSelector objectTypeSelector = getObjectTypeSelector(e);
        // Acts only for mouse-triggered events on a Swing component, which is passed to the commit
        // selector, and only when a selector is in context.
        if (e.getInputEvent() instanceof MouseEvent && comp instanceof JComponent && objectTypeSelector != null) {
            ApplicationManager.getApplication().executeOnPooledThread(() -> GitBranchSelectorPanel.showCommitSelector(getModule(e), (JComponent) comp, objectTypeSelector));
        }
    }
}
