/*
 * Toggle that reflects and changes the select-all state of a selectable table. Its checked and
 * enabled states come from the SelectableNodesTableModel of the context JTable, while toggling is
 * handed to the ObjectTypeSelector from the data context. Subclasses can change where the model
 * comes from by overriding getModel.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.externalSystem.action.ExternalSystemToggleAction;

import javax.swing.JTable;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;
import net.galsazo.logic.idea.ui.model.SelectableNodesTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * This action selects/unselects all objects in the current tab.
 */

public class SelectAllAction extends ExternalSystemToggleAction {
    @Override
    protected boolean doIsSelected(AnActionEvent e) {
        SelectableNodesTableModel model = getModel(e);
        return model != null && model.isSelectAll();
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
        ObjectTypeSelector objectTypeSelector = getObjectTypeSelector(e);
        if (objectTypeSelector != null) {
            objectTypeSelector.selectAll(state);
        }
    }

    /**
     * Enabled only when a selectable table model is found and it has at least one row.
     */
    protected boolean isEnabled(@NotNull AnActionEvent e) {
        SelectableNodesTableModel model = getModel(e);
        return model != null && model.getRowCount() > 0;
    }

    protected SelectableNodesTableModel getModel(AnActionEvent e) {
        JTable table;
        Object component = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
        // The context component must be a JTable whose model is a SelectableNodesTableModel; any
        // other component yields null.
        if (component instanceof JTable && ((JTable) component).getModel() instanceof SelectableNodesTableModel) {
            table = (JTable)component;
            return (SelectableNodesTableModel) table.getModel();
        }
        return null;
    }

    private ObjectTypeSelector getObjectTypeSelector(AnActionEvent e) {
        return e.getData(PfxDataKeys.KEY_OBJECT_TYPE_SELECTOR);
    }
}
