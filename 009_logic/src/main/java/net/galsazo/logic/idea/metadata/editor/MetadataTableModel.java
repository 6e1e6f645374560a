/*
 * Shows metadata rows, each a BaseMap, in a table whose column names are used as the map keys.
 * Every column is typed as String for rendering. filter rebuilds the visible subset by testing
 * every entry value of each row against the lowercased filter words and then tells listening views
 * the data changed.
 */
package net.galsazo.logic.idea.metadata.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.galsazo.logic.idea.ui.model.AbstractFilterTableModel;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetadataTableModel extends AbstractFilterTableModel<BaseMap> {

    public MetadataTableModel(@NotNull String[] columns, @Nullable List<BaseMap> results) {
        // A null result list becomes an empty list, so items is never null.
        super(columns, results != null ? results : new ArrayList<>());
    }

    @Override
    public Class getColumnClass(int c) {
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        BaseMap resultElement = getRowValue(rowIndex);
        if (columnIndex < columns.length) {
            // A row lacking the column's key yields null, as does a column index past the known
            // columns.
            return resultElement.getOrDefault(columns[columnIndex], null);
        }

        return null;
    }

    @Override
    public void filter(@NotNull String filter) {
        String[] words = filter.toLowerCase().split("\\s+"); //split filter text by words (\\s+ - regular expressions for arbitrary number of whitespaces)
        filteredItems.clear();

        for (BaseMap resultElement : items) {
            // A row is kept if any single value is accepted; null values are tested as "". For the
            // filter "Foo Bar" the words are ["foo", "bar"].
            Optional opt = resultElement.entrySet().stream().filter(item -> isAccepted(words, item.getValue() != null ? item.getValue().toString() : "")).findFirst();
            if (opt.isPresent()) {
                filteredItems.add(resultElement);
            }
        }

        fireTableDataChanged();
    }

    public Iterable<BaseMap> getItems() {
        // Returns the full backing list, not the filtered subset.
        return items;
    }

}
