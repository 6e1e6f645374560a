/*
 * Table model that shows metadata records as rows, each a BaseMap keyed by column name, and
 * narrows them by free text. filter rebuilds the filtered list from all items and then notifies
 * table listeners. getValueAt reads one row's value for the requested column.
 */
package net.galsazo.logic.idea.editor.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.galsazo.logic.idea.ui.model.AbstractFilterTableModel;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetadataTableModel extends AbstractFilterTableModel<BaseMap> {
    public MetadataTableModel(@NotNull String[] columns, @Nullable List<BaseMap> results) {
        // A null result list becomes an empty one, so the model starts with no rows.
        super(columns, results == null ? new ArrayList<>() : results);
    }

    @Override
    public Class getColumnClass(int c) {
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        BaseMap resultElement = getRowValue(rowIndex);

        if (columnIndex < columns.length) {
            // A column whose key is absent from the row gives null.
            return resultElement.getOrDefault(columns[columnIndex], null);
        } else {
            return null;
        }
    }

    @Override
    public void filter(@NotNull String filter) {
        String[] words = filter.toLowerCase().split("\\s+");

        filteredItems.clear();
        for (BaseMap resultElement : items) {
            // A row is kept as soon as any one of its values is accepted; null values are tested
            // as an empty string.
            Optional opt = resultElement.entrySet().stream()
                    .filter( item -> isAccepted(words,  item.getValue() != null ? item.getValue().toString() : ""))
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
}
