/*
 * Base for tables of items with a leading checkbox column. items and checkboxes are parallel
 * arrays that setItems keeps at the same length. Column 0 reads the checkbox, and column n maps to
 * columnNames[n-1], whose header is swapped for a friendlier label when LABELS has one. setItems
 * fires no table events, so subclasses that replace items must fire them.
 */
package net.galsazo.logic.idea.ui.model;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

public abstract class SelectableNodesTableModel<T> extends AbstractTableModel {
    /**
     * Field names not listed here are shown unchanged in the header.
     */
    private static final Map<String, String> LABELS = new ImmutableMap.Builder<String, String>()
            .put("uniqueName", "Name")
            .put("validAfter", "Valid after")
            .put("label", "Label")
            .put("simulationSet", "Simulation set")
            .build();

    protected Boolean[] checkboxes;
    protected T[] items;
    protected String[] columnNames;

    public SelectableNodesTableModel(String[] columnNames, T[] items) {
        this.columnNames = columnNames;
        // This can call newArray before subclass fields are initialised, so newArray
        // implementations must not depend on instance state.
        setItems(items);
    }

    public void setItems(T[] newItems) {
        setItems(newItems, Boolean.FALSE);
    }

    public void setItems(T[] newItems, Boolean select) {
        items = (newItems == null) ? newArray(0) : newItems;
        checkboxes = new Boolean[items.length];
        Arrays.fill(checkboxes, select);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only column 0 is stored; edits to any other column are ignored.
        if (columnIndex == 0 && checkboxes[rowIndex] != aValue) {
            checkboxes[rowIndex] = (Boolean) aValue;
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /**
     * Create raw (i.e. without type parameters) array.
     */
    public abstract T[] newArray(int size);

    public T[] getSelectedItems() {
        List<T> result = new ArrayList<>();

        for (int i = 0; i < checkboxes.length; i++) {
            // Only TRUE counts here, while isSelectionExists treats any value other than FALSE,
            // null included, as selected.
            if (Boolean.TRUE.equals(checkboxes[i])) {
                result.add(items[i]);
            }
        }

        return result.toArray(newArray(result.size()));
    }

    public boolean isSelectionExists() {
        for (int i = 0; i < checkboxes.length; i++) {
            if (!Boolean.FALSE.equals(checkboxes[i])) return true;
        }

        return false;
    }

    public void selectAll(Boolean selected) {
        int i = 0;
        boolean changed = false;
        for (i = 0; i < checkboxes.length; i++) {
            if (checkboxes[i] != selected) {
                checkboxes[i] = selected;
                changed = true;
            }
        }

        // Firing only on a change also avoids an update for the range 0 to -1 when there are no
        // rows.
        if (changed) {
            fireTableRowsUpdated(0, checkboxes.length - 1);
        }
    }

    public boolean isSelectAll() {
        // An empty table counts as fully selected.
        for (int i = 0; i < checkboxes.length; i++) {
            if (!Boolean.TRUE.equals(checkboxes[i])) return false;
        }

        return true;
    }

    public Boolean isSelected(int row) {
        return checkboxes[row];
    }

    public void selectItems(@NotNull T[] selectedItems) {
        for (int i = 0; i < items.length; i++) {
            boolean found = false;
            for (T selectedItem : selectedItems) {
                if (items[i].equals(selectedItem)) {
                    found = true;
                    break;
                }
            }
            // Items are matched with equals, and every item not in selectedItems is unchecked; no
            // event is fired, so the view refreshes only when the caller fires one.
            checkboxes[i] = found;
        }
    }
    // Interface TableModel

    @Override
    public int getRowCount() {
        return items.length;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length + 1; //+ checkbox column
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) return ""; //for checkboxes
        String fieldName = columnNames[columnIndex - 1];
        return LABELS.get(fieldName) == null ? fieldName : LABELS.get(fieldName);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 0;
    }
}
