/*
 * Selects the objects belonging to the module's current Git commit in an object type selector. The
 * selector and module both come from the action's data context, and the action is enabled only
 * when a current revision can be read.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vcs.VcsException;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.git.GitHelper;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;

import org.jetbrains.annotations.NotNull;

public class SelectActualCommitAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        ObjectTypeSelector objectPanel = getObjectTypeSelector(e);
        if (objectPanel != null) {
            // The selection runs on a pooled background thread, off the event dispatch thread.
            ApplicationManager.getApplication().executeOnPooledThread(() -> objectPanel.selectObjectsInCurrentCommit());
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        boolean enabled = false;
        // A VcsException, a missing module or a null revision all leave the action disabled.
        try {
            Module module = getModule(e);
            if (module != null) {
                enabled = GitHelper.getCurrentRevision(module) != null;
            }
        } catch (VcsException ex) {
            // nothing to do just disable action
        }

        e.getPresentation().setEnabled(enabled);
    }

    protected ObjectTypeSelector getObjectTypeSelector(AnActionEvent e) {
        return e.getData(PfxDataKeys.KEY_OBJECT_TYPE_SELECTOR);
    }

    protected Module getModule(AnActionEvent e) {
        return e.getData(PfxDataKeys.KEY_MODULE);
    }
}
