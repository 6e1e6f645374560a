/*
 * A scrolling, single-selection, read-only table backed by BaseMapTableModel, whose data is a list
 * of BaseMap rows. The row edits addRow, updateSelectedRow and removeSelectedRows change the model
 * and then call fireDataEvent on a private listener list; setData does not fire it. selectedRow
 * caches a row index, and updateSelectedRow uses that cache.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.ui.table.JBTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.galsazo.logic.idea.ui.controls.JBTableNavigatable;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class FormJBTable extends JScrollPane implements FormComponent {

    private JBTableNavigatable table;
    private List<ActionListener> dataListeners;
    /**
     * Refreshed by ensureSelection and getSelectedRowData only, not by user clicks, so callers
     * read the selection before calling updateSelectedRow.
     */
    int selectedRow;

    public FormJBTable(String name, @NotNull BaseMapTableModel model) {
        super();
        table = new JBTableNavigatable(model);
        // Removing the default Object editor stops cells of that class from being edited in place.
        table.setDefaultEditor(Object.class, null);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectedRow = 0;
        setViewportView(table);
        setName(name);
        dataListeners = new ArrayList<>();
    }

    public FormJBTable(String name, @NotNull List<String> columns) {
        this(name, new BaseMapTableModel(columns));
    }

    @Override
    public void setData(Object data) {
        ((BaseMapTableModel) table.getModel()).setData(data instanceof List ? (List) data : null);
        // It runs after the model change so that the selection matches the new row count.
        ensureSelection();
        revalidate();
        repaint();
    }

    private void ensureSelection() {
        int rowCount = table.getRowCount();
        ListSelectionModel selectionModel = table.getSelectionModel();
        if (rowCount == 0) {
            table.clearSelection();
        } else {
            selectedRow = table.getSelectedRow();
            // A stale index falls back to the first row: if row 5 was selected and the new data
            // has 3 rows, row 0 is selected.
            if (selectedRow < 0 || selectedRow >= rowCount) {
                selectedRow = 0;
            }
            selectionModel.setSelectionInterval(selectedRow, selectedRow);
        }
    }

    public void addRow(BaseMap row) {
        BaseMapTableModel model = (BaseMapTableModel) getMainComponent().getModel();
        // The count before adding is the index the new row will get, so the new row becomes
        // selected.
        int newSelectionIndex = model.getRowCount();
        model.addRow(row);
        getSelectionModel().setSelectionInterval(newSelectionIndex, newSelectionIndex);
        fireDataEvent();
    }

    public void updateSelectedRow(BaseMap row) {
        BaseMapTableModel model = (BaseMapTableModel) getMainComponent().getModel();
        // A cached -1 from getSelectedRowData, when no row is selected, skips the update and the
        // event.
        if (selectedRow >= 0) {
            model.updateRow(row, selectedRow);
            fireDataEvent();
        }
    }


    public void removeSelectedRows() {
        ListSelectionModel selectionModel = getMainComponent().getSelectionModel();
        int[] selectedIndices = selectionModel.getSelectedIndices();
        removeRows(selectedIndices);
        fireDataEvent();
    }

    public void removeRows(int[] selectedIndices) {
        BaseMapTableModel model = (BaseMapTableModel) getMainComponent().getModel();
        // Removes from the end so that earlier removals don't shift indices still to come: for
        // [1,3], row 3 goes first, then row 1.
        for (int j = selectedIndices.length - 1; j >= 0; j--) {
            int selectedIndex = selectedIndices[j];
            model.removeRow(selectedIndex);
        }
    }

    public ListSelectionModel getSelectionModel() {
        return table.getSelectionModel();
    }

    @Override
    public JBTable getMainComponent() {
        return table;
    }

    @Override
    public Object getData() {
        return ((BaseMapTableModel) table.getModel()).getData();
    }

    public BaseMap getSelectedRowData() {
        // The cache is set to the live selection, which is -1 when no row is selected.
        selectedRow = table.getSelectedRow();
        return ((BaseMapTableModel) table.getModel()).getRow(selectedRow);
    }

    public void fireDataEvent() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_FIRST, null);
        // Each registered listener gets the same ACTION_FIRST event with this table as source.
        dataListeners.stream().forEach(listener -> listener.actionPerformed(event));
    }

    @Override
    public void addDataListener(ActionListener listener) {
        dataListeners.add(listener);
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        dataListeners.remove(listener);
    }

}
