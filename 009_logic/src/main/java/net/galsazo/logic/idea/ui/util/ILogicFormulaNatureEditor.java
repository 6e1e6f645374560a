/*
 * Fills a formula nature combo box with labels that depend on whether the logic is a workflow
 * logic, selects the item matching a stored value, and reads the selected item's value back.
 */
package net.galsazo.logic.idea.ui.util;

import com.intellij.openapi.util.text.StringUtil;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.galsazo.logic.core.model.PairedItem;

public interface ILogicFormulaNatureEditor {

    JComboBox getComboFormulaNature();

    boolean isWorkflowLogic();

    default String getFormulaNature() {
        @SuppressWarnings("unchecked")
        PairedItem<String, String> selectedItem = (PairedItem<String, String>) getComboFormulaNature().getSelectedItem();
        // The cast expects the selected item to be a paired item, as set by
        // initComboFormulaNature.
        return selectedItem.getValue();
    }

    default void initComboFormulaNature(String formulaNature) {
        getComboFormulaNature().setModel(new DefaultComboBoxModel<>(FormulaNatureLabels.getLabels(isWorkflowLogic())));
        // an empty nature is looked up as no nature
        if (StringUtil.isEmpty(formulaNature)) {
            formulaNature = null;
        }
        // The lookup uses the same workflow flag as the model.
        getComboFormulaNature().setSelectedItem(FormulaNatureLabels.getItemByValue(isWorkflowLogic(), formulaNature));
    }

}
