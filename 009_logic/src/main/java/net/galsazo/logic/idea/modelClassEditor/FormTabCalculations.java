/*
 * Edits a list of calculations in a split pane, with a table that has add and remove buttons on
 * the left and a FormCalculation detail form on the right. Selecting a row loads that row's map
 * into the form. Each change the form reports is written back into the selected row, so the table
 * holds the working data. Loading data fills the table, then passes the form the names from the
 * first column, then hides the calculations column. Reading data, listeners, enabled state and
 * validation go through the table alone.
 */
package net.galsazo.logic.idea.modelClassEditor;

import com.google.common.collect.ImmutableList;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;

import java.awt.event.ActionListener;

import javax.swing.table.TableColumnModel;

import net.galsazo.logic.idea.forms.components.BaseMapTableModel;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormJBTable;
import net.galsazo.logic.idea.forms.listeners.TableLogicMouseAdapter;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class FormTabCalculations extends JBSplitter implements FormComponent {

    private FormJBTable tableCalculation;
    private FormCalculation formCalculation;
    private Module module;

    public FormTabCalculations(Module module) {
        // The 0.4 proportion gives the table side about 40% of the splitter.
        super(0.4f);

        this.module = module;

        // The column order matters: getCalculationNames reads index 0 as the name, and
        // adjustColumns removes the view column at index 3.
        tableCalculation = new FormJBTable("calculations", ImmutableList.of(
            "name",
            "type",
            "formulaName",
            "calculations"
        ));
        ToolbarDecorator toolbarDecorator = ToolbarDecorator
                .createDecorator(tableCalculation.getMainComponent())
                .setAddAction((AnActionButton button) -> {
                    tableCalculation.addRow(newRow());
                })
                .setRemoveAction((AnActionButton button) -> {
                    tableCalculation.removeSelectedRows();
                });

        formCalculation = new FormCalculation(module);

        setFirstComponent(toolbarDecorator.createPanel());
        setSecondComponent(formCalculation.getMainPanel());

        addListeners();
    }

    private void addListeners() {
        JBTable table = tableCalculation.getMainComponent();

        // Update selected table row data when form details changes
        formCalculation.addDataListener(e -> {
            tableCalculation.updateSelectedRow(formCalculation.getData());
        });
        // Update form details when row selection changes
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                setSelectedRowData();
            }
        });

        // make formulaName column clickable
        TableLogicMouseAdapter mouseAdapter = new TableLogicMouseAdapter(module, table, table.getColumnModel().getColumnIndex("formulaName"));
        table.addMouseListener(mouseAdapter);
        table.addMouseMotionListener(mouseAdapter);
    }

    private void adjustColumns() {
        TableColumnModel columnModel = tableCalculation.getMainComponent().getColumnModel();
        // don't show calculations column
        columnModel.removeColumn(columnModel.getColumn(3));
    }

    private BaseMap newRow() {
        // Only name and type are set, so a new row has no formulaName or calculations entries
        // until the form supplies them.
        BaseMap row = new BaseMap();
        row.put("name", "New");
        row.put("type", FormCalculation.CALCULATION_TYPE_FORMULA);
        return row;
    }

    public void setSelectedRowData() {
        BaseMap data = tableCalculation.getSelectedRowData();
        formCalculation.setData(data);
    }

    @Override
    public void setData(Object data) {
        tableCalculation.setData(data);
        // This runs after the table is filled, so the form receives the names of the rows just
        // loaded.
        formCalculation.setCalculations(getCalculationNames());
        adjustColumns();
    }

    public String[] getCalculationNames() {
        JBTable table = tableCalculation.getMainComponent();
        // Reads the model's raw rows and takes cell 0 of each. For rows named "a" and "b", it
        // returns ["a", "b"] in table order.
        return ((BaseMapTableModel)table.getModel()).getDataVector().stream()
                .map(row -> row.get(0))
                .toArray((String[]::new));
    }

    @Override
    public Object getData() {
        return tableCalculation.getData();
    }

    @Override
    public void addDataListener(ActionListener listener) {
        tableCalculation.addDataListener(listener);
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        tableCalculation.removeDataListener(listener);
    }

    @Override
    public void setName(@NotNull String name) {
    }

    @Override
    public String getName() {
        return tableCalculation.getName();
    }

    @Override
    public void setEnabled(boolean enabled) {
        tableCalculation.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return tableCalculation.isEnabled();
    }

    @Override
    public ValidationInfo getValidationInfo() {
        return tableCalculation.getValidationInfo();
    }
}
