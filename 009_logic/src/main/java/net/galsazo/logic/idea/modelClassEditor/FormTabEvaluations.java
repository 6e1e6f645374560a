/*
 * Shows a split pane with an editable table of evaluations on the left and a detail form for the
 * selected row on the right. Selecting a row loads that row into the form, and each edit in the
 * form is written back into the selected table row. The table holds the tab's data, because every
 * FormComponent method passes straight through to it. The table's toolbar adds and removes rows,
 * and a mouse adapter on the formulaName column links cells to logic elements.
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

import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormJBTable;
import net.galsazo.logic.idea.forms.listeners.TableLogicMouseAdapter;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class FormTabEvaluations extends JBSplitter implements FormComponent {

    private FormJBTable tableEvaluations;
    private FormEvaluation formEvaluation;
    private JBTable table;
    private Module module;

    public FormTabEvaluations(Module module) {
        // The 0.4 proportion gives the table panel 40% of the split and the form the rest.
        super(0.4f);
        this.module = module;
        // The column identifiers here must stay in step with addListeners, which looks up the
        // "formulaName" column by this exact name.
        tableEvaluations = new FormJBTable("evaluations", ImmutableList.of("name", "formulaName"));
        table = tableEvaluations.getMainComponent();
        final ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(table)
                .setAddAction((AnActionButton button) -> {
                    // Added rows start with the defaults built by newRow, not an empty map.
                    tableEvaluations.addRow(newRow());
                })
                .setRemoveAction((AnActionButton button) -> {
                    tableEvaluations.removeSelectedRows();
                });
        formEvaluation = new FormEvaluation(module);
        setFirstComponent(toolbarDecorator.createPanel());
        setSecondComponent(formEvaluation.getMainPanel());
        // Listeners are registered last because they need both the table and formEvaluation to
        // exist already.
        addListeners();
    }

    private void addListeners() {
        final JBTable table = tableEvaluations.getMainComponent();
        // Writing form edits back into the selected row means getData, which reads the table,
        // always reflects what the user typed in the form.
        formEvaluation.addDataListener(e -> tableEvaluations.updateSelectedRow(formEvaluation.getData()));
        table.getSelectionModel().addListSelectionListener(e -> {
            // Intermediate events fire while a selection is still being changed; skipping them
            // loads the form once per settled selection.
            if (!e.getValueIsAdjusting()) {
                setSelectedRowData();
            }
        });
        // The column index is resolved once here, so the mouse adapter stays tied to whichever
        // column held "formulaName" when listeners were added.
        TableLogicMouseAdapter mouseAdapter = new TableLogicMouseAdapter(module, table,
                table.getColumnModel().getColumnIndex("formulaName"));
        table.addMouseListener(mouseAdapter);
        table.addMouseMotionListener(mouseAdapter);
    }

    private BaseMap newRow() {
        BaseMap row = new BaseMap();
        row.put("name", "New");
        // Each new evaluation is given the formula calculation type from FormCalculation alongside
        // its placeholder name.
        row.put("type", FormCalculation.CALCULATION_TYPE_FORMULA);
        return row;
    }

    public void setSelectedRowData() {
        final BaseMap selectedRow = tableEvaluations.getSelectedRowData();
        formEvaluation.setData(selectedRow);
    }

    @Override
    public void setData(Object data) {
        tableEvaluations.setData(data);
    }

    @Override
    public Object getData() {
        return tableEvaluations.getData();
    }

    @Override
    public void addDataListener(ActionListener listener) {
        tableEvaluations.addDataListener(listener);
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        tableEvaluations.removeDataListener(listener);
    }

    @Override
    public String getName() {
        // The reported name is the table's, fixed at construction; setName below leaves it
        // unchanged.
        return tableEvaluations.getName();
    }

    @Override
    public void setName(@NotNull String name) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        tableEvaluations.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return tableEvaluations.isEnabled();
    }

    @Override
    public ValidationInfo getValidationInfo() {
        return tableEvaluations.getValidationInfo();
    }
}
