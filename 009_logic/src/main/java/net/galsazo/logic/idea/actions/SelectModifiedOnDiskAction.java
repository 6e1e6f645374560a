/*
 * Asks the object type selector from the data context to select objects modified on disk; nothing
 * happens without a selector.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;

import org.jetbrains.annotations.NotNull;

public class SelectModifiedOnDiskAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {

        ObjectTypeSelector objectPanel = getObjectTypeSelector(e);
        if (objectPanel != null) {
            // Runs on the calling thread, unlike the commit-based selection actions, which use a
            // pooled thread.
            objectPanel.selectModifiedOnDisk();
        }
    }

    protected ObjectTypeSelector getObjectTypeSelector(AnActionEvent e) {
        return e.getData(PfxDataKeys.KEY_OBJECT_TYPE_SELECTOR);
    }
}
