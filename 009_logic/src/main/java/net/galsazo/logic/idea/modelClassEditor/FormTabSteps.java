/*
 * Shows a split pane with a table of steps on the left and a FormStep detail form on the right.
 * Selecting a row loads it into the form, and form edits are written back into the selected row,
 * so the table holds the data this component reports. After each setData the description and tabs
 * columns are hidden from view while their values stay in the row data. Enabling or disabling the
 * tab covers both the table and the form.
 */
package net.galsazo.logic.idea.modelClassEditor;

import com.google.common.collect.ImmutableList;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.ToolbarDecorator;

import java.awt.event.ActionListener;

import javax.swing.table.TableColumnModel;

import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormJBTable;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class FormTabSteps extends JBSplitter implements FormComponent {

    /**
     * The five column identifiers fix the column positions that adjustColumns removes by index:
     * description is 3 and tabs is 4.
     */
    private FormJBTable tableStep = new FormJBTable("steps", ImmutableList.of("name", "label", "calculation", "description", "tabs"));

    private FormStep formStep;

    public FormTabSteps(Module module) {
        super(0.4f);
        final ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(tableStep.getMainComponent())
                .setAddAction((AnActionButton button) -> {
                    // New steps start with only a placeholder name; every other column is blank
                    // until the user edits it.
                    tableStep.addRow(newRow());
                })
                .setRemoveAction((AnActionButton button) -> {
                    tableStep.removeSelectedRows();
                });

        formStep = new FormStep(module);
        setFirstComponent(toolbarDecorator.createPanel());
        setSecondComponent(formStep.getMainPanel());
        addListeners();
    }

    private BaseMap newRow() {
        final BaseMap row = new BaseMap();
        row.put("name", "New");
        return row;
    }

    private void addListeners() {
        // Edits in the form replace the selected row, keeping the table, and so getData, current.
        formStep.addDataListener(e -> tableStep.updateSelectedRow(formStep.getData()));
        tableStep.getMainComponent().getSelectionModel().addListSelectionListener(e -> {
            // Only settled selections reload the form, not each intermediate event of a selection
            // change.
            if (!e.getValueIsAdjusting()) {
                setSelectedRowData();
            }
        });

    }

    public void setSelectedRowData() {
        final BaseMap selectedRow = tableStep.getSelectedRowData();
        formStep.setData(selectedRow);
    }

    @Override
    public void setData(Object data) {
        tableStep.setData(data);
        // Columns are hidden after the data is set, so the view is adjusted each time new data
        // arrives.
        adjustColumns();
    }

    public void setCalculationNames(String[] calculationNames) {
        // The calculation names are handed only to the form, which offers them when a step is
        // edited.
        formStep.setCalculations(calculationNames);
    }

    private void adjustColumns() {
        TableColumnModel columnModel = tableStep.getMainComponent().getColumnModel();
        // Index 4 is removed before 3 because removing 3 first would shift tabs into index 3; with
        // name, label, calculation, description, tabs this leaves name, label, calculation. It
        // expects at least five columns in the view when it runs.
        columnModel.removeColumn(columnModel.getColumn(4));
        columnModel.removeColumn(columnModel.getColumn(3));
    }

    @Override
    public Object getData() {
        return tableStep.getData();
    }

    @Override
    public void addDataListener(ActionListener listener) {
        tableStep.addDataListener(listener);
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        tableStep.removeDataListener(listener);
    }

    @Override
    public String getName() {
        return tableStep.getName();
    }

    @Override
    public void setName(@NotNull String name) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        tableStep.setEnabled(enabled);
        // Both parts are switched together, so the form cannot be edited while the table is
        // disabled.
        formStep.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        // The enabled state is read from the form, which setEnabled keeps in step with the table.
        return formStep.isEnabled();
    }

    @Override
    public ValidationInfo getValidationInfo() {
        return tableStep.getValidationInfo();
    }
}
