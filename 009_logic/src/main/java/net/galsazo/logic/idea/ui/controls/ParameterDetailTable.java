/*
 * Editable table of a pricing formula's input parameters, with one BaseMap per row keyed by
 * PARAMETER_DETAIL_COLUMNS. init loads the rows and installs combo-box editors on the data type,
 * format type and input type columns. It also binds the FilterTable and adds an add/remove toolbar
 * to the table's parent. Adding or removing a row copies the items, rebuilds the model and
 * reselects a row. setModel keeps the existing column objects, so the combo editors survive each
 * rebuild.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.BooleanTableCellEditor;
import com.intellij.ui.BooleanTableCellRenderer;
import com.intellij.ui.ToolbarDecorator;

import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import net.galsazo.common.api.FieldFormatType;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.idea.ui.model.AbstractFilterTableModel;
import net.galsazo.logic.idea.ui.model.ParameterDetailTableModel;
import net.galsazo.restapiclient.model.BaseMap;

public class ParameterDetailTable extends PersistentStateJBTable {
    /**
     * Order matters because editors are attached by index: 1 is dataType, 2 is formatType and 5 is
     * inputType.
     */
    private static final String[] PARAMETER_DETAIL_COLUMNS = {
        "alwaysEditable", "dataType", "formatType", "from", "group", "inputType", "label", "labelTranslations", "name",
        "required", "to", "values"
    };

    public static final String[] PARAMETER_DATA_TYPE = {"float", "text", "integer", "date", "time", "datetime", "product", "customer"};

    private static final String[] PARAMETER_INPUT_TYPE = {"", "Drop-down"};
    private FilterTable tableFilter;

    /**
     * Copies references to the existing TableColumn objects, so editors and widths attached to
     * them carry over.
     */
    private TableColumnModel cloneColumnModel() {
        TableColumnModel newTableColumnModel = new DefaultTableColumnModel();
        getColumnModel().getColumns().asIterator().forEachRemaining(it -> newTableColumnModel.addColumn(it));
        return newTableColumnModel;
    }

    @Override
    public void setModel(AbstractFilterTableModel dataModel) {
        // The snapshot is taken before super.setModel, which rebuilds columns from the new model.
        // On the first call the column model is empty, so the rebuilt columns are kept.
        TableColumnModel tcm = cloneColumnModel();
        super.setModel(dataModel);
        if (tcm.getColumns().hasMoreElements()) {
            setColumnModel(tcm);
        }
    }

    public void init(AbstractFormula actualLogic, FilterTable tableFilter) {
        ArrayList<BaseMap> data = new ArrayList<>();
        // Other formula kinds, or a null descriptor list, produce an empty table.
        if (actualLogic instanceof PricingFormula && ((PricingFormula) actualLogic).getInputDescriptors() != null) {
            data.addAll(((PricingFormula) actualLogic).getInputDescriptors());
        }

        setDefaultRenderer(Boolean.class, new BooleanTableCellRenderer());
        setDefaultEditor(Boolean.class, new BooleanTableCellEditor());
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
        setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()));

        ParameterDetailTableModel model = new ParameterDetailTableModel(PARAMETER_DETAIL_COLUMNS, data);
        setModel(model);
        // This needs the columns that setModel just created. On later model swaps these editors
        // persist through column reuse.
        getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new ComboBox<>(PARAMETER_DATA_TYPE)));
        getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new ComboBox<>(FieldFormatType.values())));
        getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new ComboBox<>(PARAMETER_INPUT_TYPE)));
        // Replaces the Boolean editor installed above, so boolean cells are edited with a
        // JCheckBox-based DefaultCellEditor.
        setDefaultEditor(Boolean.class, new DefaultCellEditor(new JCheckBox()));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellSelectionEnabled(true);
        setRowSelectionAllowed(true);
        setFocusable(true);

        tableFilter.setTable(this);
        this.tableFilter = tableFilter;

        // The table must already sit in a container, because the decorator panel is added to its
        // parent.
        initToolbarDecorator();

    }

    private void addElement() {
        // With no selection, getSelectedRow is -1, so the new row goes to index 0. Otherwise it
        // goes right below the selected row.
        int index = getSelectedRow() + 1;

        ArrayList<BaseMap> data = new ArrayList<>();
        ParameterDetailTableModel model = (ParameterDetailTableModel) getModel();
        model.getItems().forEach(data::add);
        BaseMap newRow = generateNewRow();
        data.add(index, newRow);
        setModel(new ParameterDetailTableModel(model.getColumns(), data));
        invalidate();
        repaint();
        setRowSelectionInterval(index, index);
        // Re-applies the current filter text. filter keeps the new row selected if it still
        // matches; otherwise it selects the first row.
        tableFilter.filter();
    }

    private void removeElement() {
        // Nothing happens when no row is selected.
        int index = getSelectedRow();
        ParameterDetailTableModel model = (ParameterDetailTableModel) getModel();
        if (index >= 0) {
            tableFilter.filter();
            ArrayList<BaseMap> data = new ArrayList<>();
            model.getItems().forEach(data::add);
            // ArrayList removes the first item equal to the selected row value.
            data.remove(model.getRowValue(index));
            setModel(new ParameterDetailTableModel(model.getColumns(), data));
            invalidate();
            repaint();
            if (getRowCount() > 0) {
                // Selection moves to the previous row, or stays at row 0 when the first row was
                // removed. For example, removing row 3 selects row 2.
                if (index == 0) {
                    index = 1;
                }
                setRowSelectionInterval(index - 1, index - 1);
            }
        }
    }

    private BaseMap generateNewRow() {
        BaseMap newRow = new BaseMap();
        // Both boolean columns start as false rather than absent, so their checkbox cells always
        // have a value.
        newRow.put("alwaysEditable", false);
        newRow.put("required", false);
        return newRow;
    }

    public void initToolbarDecorator() {
        ToolbarDecorator decorator =
            ToolbarDecorator.createDecorator(this).disableUpDownActions();
        decorator.setAddAction(button -> addElement()).setRemoveAction(button -> removeElement());
        getParent().add(decorator.createPanel());
    }
}
