/*
 * A table of parameter descriptors, each a BaseMap, whose cells are read and edited directly in
 * the maps and whose rows can be narrowed by text. Rows are addressed through getRowValue, so
 * reads and edits follow the filtered view, while getInputDescriptors returns the full, edited
 * list.
 */
package net.galsazo.logic.idea.ui.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParameterDetailTableModel extends AbstractFilterTableModel<BaseMap> {

    public ParameterDetailTableModel(@NotNull String[] columns, @Nullable List<BaseMap> results) {
        // A null result list becomes an empty ArrayList, so getInputDescriptors always has a list
        // to return.
        super(columns, results == null ? new ArrayList<>() : results);
    }

    @Override
    public Class getColumnClass(int c) {
        switch (c) {
            case 0:
            // Columns 0 and 9 render as checkboxes; all other columns render as text.
            case 9:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        BaseMap resultElement = getRowValue(rowIndex);
        // A column index past the known names, or a key absent from the map, gives an empty cell.
        if (columnIndex < columns.length) {
            return resultElement.getOrDefault(columns[columnIndex], null);
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Edits go into the shared map object, so getInputDescriptors sees the change. The row is
        // resolved through getRowValue, so it follows the filtered view.
        BaseMap rowData = getRowValue(row);
        rowData.put(columns[column], value);
    }

    @Override
    public void filter(@NotNull String filter) {
        final String[] words = filter.toLowerCase().split("\\s+");

        filteredItems.clear();

        for (BaseMap resultElement : items) {
            // Every entry of the map is searched, not only the shown columns; a null value is
            // tested as an empty string.
            final Optional opt = resultElement.entrySet()
                    .stream()
                    .filter(item -> isAccepted(words, (item.getValue() != null) ?
                            item.getValue().toString() : ""))
                    .findFirst();

            if (opt.isPresent()) {
                filteredItems.add(resultElement);
            }
        }

        fireTableDataChanged();
    }

    public Iterable<BaseMap> getItems() {
        return items;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    public List<BaseMap> getInputDescriptors() {
        return (ArrayList) items;
    }
}
