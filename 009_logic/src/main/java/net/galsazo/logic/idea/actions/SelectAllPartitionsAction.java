/*
 * Select-all toggle for the partitions table: the model comes from KEY_PARTITIONS_TABLE_MODEL, so
 * the inherited checked and enabled checks use that model, and toggling goes straight to the model
 * instead of an ObjectTypeSelector.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.ui.model.SelectableNodesTableModel;

import org.jetbrains.annotations.NotNull;

public class SelectAllPartitionsAction extends SelectAllAction {
    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean b) {
        SelectableNodesTableModel model = getModel(e);
        if (model != null) {
            model.selectAll(b);
        }
    }

    @Override
    protected SelectableNodesTableModel getModel(AnActionEvent e) {
        return e.getData(PfxDataKeys.KEY_PARTITIONS_TABLE_MODEL);
    }
}
