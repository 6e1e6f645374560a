/*
 * Wraps a read-only, single-selection table in a scroll pane whose data is a list of BaseMap rows
 * held by a BaseMapTableModel. setData replaces the rows and keeps a valid selection. The add,
 * update, remove and move methods change the model and then send an ACTION_PERFORMED event from
 * this component to listeners registered through addDataListener. selectedRow caches a row index
 * that updateSelectedRow relies on.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.ui.TableUtil;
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
     * Updated only by the constructor, ensureSelection and getSelectedRowData, not by user clicks.
     */
    int selectedRow;

    public FormJBTable(String name, @NotNull BaseMapTableModel model) {
        super();
        table = new JBTableNavigatable(model);
        // Removing the default editor for Object means cells of that class cannot be edited in
        // place.
        table.setDefaultEditor(Object.class, null);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectedRow=0;
        setViewportView(table);
        setName(name);
        dataListeners = new ArrayList<>();
    }

    public FormJBTable(String name, @NotNull List<String> columns) {
        this(name,new BaseMapTableModel(columns));
    }

    @Override
    public void setData(Object data) {
        ((BaseMapTableModel) table.getModel()).setData((data instanceof List) ? (List<BaseMap>) data : null);
        ensureSelection();
        revalidate();
        repaint();
    }

    private void ensureSelection() {
        int rowCount = table.getRowCount();
        ListSelectionModel selectionModel = table.getSelectionModel();
        if(rowCount==0) {
            table.clearSelection();
        } else {
            selectedRow = table.getSelectedRow();
            // The current row is kept if it is still in range, otherwise row 0 is used: a
            // selection at row 5 after loading 3 rows moves to row 0.
            if(selectedRow<0 || selectedRow>=rowCount) selectedRow = 0;
            selectionModel.setSelectionInterval(selectedRow, selectedRow);
        }
    }

    public void addRow(BaseMap row) {
        BaseMapTableModel model = (BaseMapTableModel) getMainComponent().getModel();
        // The row count before adding is the index that gets selected.
        int newSelectionIndex = model.getRowCount();
        model.addRow(row);
        getSelectionModel().setSelectionInterval(newSelectionIndex, newSelectionIndex);
        fireDataEvent();
    }

    public void updateSelectedRow(BaseMap row) {
        BaseMapTableModel model = (BaseMapTableModel) getMainComponent().getModel();
        // This writes to the cached row, so callers should refresh it through getSelectedRowData
        // or setData first.
        if(selectedRow>=0) {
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
        // Rows are removed from the last index to the first so that each removal leaves the lower
        // pending indices in place. This method sends no data event by itself.
        for (int j = selectedIndices.length - 1; j >= 0; j--) {
            int index = selectedIndices[j];
            model.removeRow(index);
        }
    }

    public void moveSelectedRowUp() {
        moveSelectedRow(-1);
    }
    public void moveSelectedRowDown() {
        moveSelectedRow(1);
    }
    private void moveSelectedRow(int delta) {
        int[] idx = table.getSelectedRows();
        // Only a single selected row is moved. Moving row 2 up with delta -1 puts it at 1, and the
        // selection follows it.
        if(idx.length==1) {
            int index = idx[0];
            BaseMapTableModel model = (BaseMapTableModel) table.getModel();
            model.moveRow(index,index,index+delta);
            TableUtil.selectRows(table, new int[]{index + delta});
            TableUtil.scrollSelectionToVisible(table);
            fireDataEvent();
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
        // Refreshes the cache; it is -1 when no row is selected.
        selectedRow = table.getSelectedRow();
        return ((BaseMapTableModel) table.getModel()).getRow(selectedRow);
    }

    public void fireDataEvent() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        // Every listener gets the same event object in the order it was registered.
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
