/*
 * Shows ObjectHolder nodes as rows with a leading checkbox column and one column per chosen field,
 * and lets the user narrow the rows by text. The inherited items and checkboxes arrays hold the
 * full set, while filteredItems and filteredCheckboxes hold the visible subset as parallel lists.
 * filter rebuilds the subset, and setValueAt, selectAll and selectItems write changes to both
 * views. Row indexes from the table refer to the filtered lists; full-array positions are found by
 * looking the item up in items.
 */
package net.galsazo.logic.idea.ui.model;

import com.intellij.util.ArrayUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.core.model.PricingFormula;

import org.jetbrains.annotations.NotNull;

public class NodeTableModel extends SelectableNodesTableModel<ObjectHolder> implements Filterable {
    /**
     * Same length and order as filteredCheckboxes; index i of both describes visible row i.
     */
    private List<ObjectHolder> filteredItems = new ArrayList<>();
    private List<Boolean> filteredCheckboxes = new ArrayList<>();

    public NodeTableModel() {
        super(new String[0], new ObjectHolder[0]);
    }

    public void setItems(List<String> fieldNames, ObjectHolder[] nodes, Boolean selected) {
        super.setItems(nodes, selected);

        // Column names are set after the inherited setItems, which resets only items and
        // checkboxes; a null list leaves just the checkbox column.
        columnNames = fieldNames == null ? new String[0] : fieldNames.toArray(new String[fieldNames.size()]);
        filteredItems.clear();
        filteredCheckboxes.clear();
        for (ObjectHolder item : items) {
            filteredItems.add(item);
            // The visible checkboxes take the same initial selection as the inherited array.
            filteredCheckboxes.add(selected);
        }

        // A structure change is needed because the column set may differ from the previous one.
        fireTableStructureChanged();
    }

    @Override
    public ObjectHolder[] newArray(int size) {
        return new ObjectHolder[size];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ObjectHolder node = filteredItems.get(rowIndex);

        if (columnIndex == 0) {
            return filteredCheckboxes.get(rowIndex);
        }
        // Indexes are shifted by one for the checkbox column, so column 1 reads columnNames[0]
        // from the node.
        if (columnIndex - 1 < columnNames.length) {
            String fieldName = columnNames[columnIndex - 1];
            return node.get(fieldName);
        }

        return null;
    }

    @Override
    public Class getColumnClass(int c) {
        if (c == 0) return Boolean.class;
        return String.class;
    }

    public List<Path> selectItems(@NotNull Collection<Path> fileNames) {
        // Every selection is cleared first. Then, for each path, the first item whose directory is
        // a prefix of it is checked in both the full and the visible lists; Path.startsWith
        // compares whole name elements, so /a/bc does not match /a/b.
        Arrays.fill(checkboxes, Boolean.FALSE); //deselect all
        Collections.fill(filteredCheckboxes, Boolean.FALSE);
        List<Path> result = new ArrayList<>();
        for (Path fileName : fileNames) {
            if (fileName == null) throw new IllegalArgumentException("Cannot select line if filename is null");
            boolean found = false;
            for (int i = 0; i < items.length; i++) {
                if (fileName.startsWith(items[i].getDirPathBasedOnFsId())) {
                    checkboxes[i] = Boolean.TRUE;
                    found = true;
                    break;
                }
            }

            for (int i = 0; i < filteredCheckboxes.size(); i++) {
                if (fileName.startsWith(filteredItems.get(i).getDirPathBasedOnFsId())) {
                    filteredCheckboxes.set(i, Boolean.TRUE);
                    break;
                }
            }

            // Only a match in the full list counts, so an item hidden by the filter is still
            // selected and its path is not returned.
            if (!found) result.add(fileName);
        }

        fireTableDataChanged();

        return result;
    }

    /**
     * Uses the same prefix match as selectItems but changes no selection; it only reports paths
     * that no item covers.
     */
    public List<Path> listMissingItems(@NotNull Collection<Path> fileNames) {
        List<Path> result = new ArrayList<>();
        for (Path fileName : fileNames) {
            if (fileName == null) throw new IllegalArgumentException("Cannot select line if filename is null");
            boolean found = false;
            for (int i = 0; i < items.length; i++) {
                if (fileName.startsWith(items[i].getDirPathBasedOnFsId())) {
                    found = true;
                    break;
                }
            }

            if (!found) result.add(fileName);
        }

        return result;
    }

    @Override
    public ObjectHolder[] getSelectedItems() {
        List<ObjectHolder> result = new ArrayList<>();

        for (int i = 0; i < checkboxes.length; i++) {
            // Any value other than FALSE, null included, counts as selected. Selected library
            // formulas are inserted at the front, so they come out reversed: A(library), B,
            // C(library) gives C, A, B.
            if (!Boolean.FALSE.equals(checkboxes[i])) {
                if (items[i] instanceof PricingFormula && FormulaNature.LIBRARY.name().equalsIgnoreCase(((PricingFormula) items[i]).getFormulaNature()))
                    result.add(0, items[i]);
                else result.add(items[i]);
            }
        }

        return result.toArray(new ObjectHolder[result.size()]);
    }

    @Override
    public Object getRowValue(int rowIndex) {
        return filteredItems.get(rowIndex);
    }

    @Override
    public void filter(String filter) {
        // An item stays visible when at least one of its shown, non-null values passes isAccepted
        // for the lowercased words; list and map values are never searched.
        final String[] words = filter.toLowerCase().split("\\s+");

        filteredItems.clear();
        filteredCheckboxes.clear();
        var columnNameList = getColumnNameList();

        for (var index = 0; index < items.length; index++) {
            var item = items[index];
            Optional opt = item.entrySet().stream()
                    .filter(it -> columnNameList.contains(it.getKey()))
                    .filter(it -> !(it.getValue() instanceof List) && !(it.getValue() instanceof Map))
                    .filter(it -> it.getValue() != null && isAccepted(words, it.getValue().toString()))
                    .findFirst();
            if (opt.isPresent()) {
                filteredItems.add(item);
                // The visible checkbox copies the full-array state at filter time, so selections
                // survive a new filter.
                filteredCheckboxes.add(checkboxes[index]);
            }
        }
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return filteredItems.size();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only the checkbox column is stored; the value goes into the visible list and is passed
        // to the base setValueAt at the item's position in items, which updates checkboxes.
        if (columnIndex == 0 && filteredCheckboxes.get(rowIndex) != aValue) {
            filteredCheckboxes.set(rowIndex, (Boolean) aValue);
            var rowItem = (ObjectHolder) getRowValue(rowIndex);
            if (rowItem != null) {
                int i = ArrayUtil.indexOf(items, rowItem);
                super.setValueAt(aValue, i, columnIndex);
            }
        }
    }

    @Override
    public void selectAll(Boolean selected) {
        // The visible list is updated first; the base call then sets every item, including rows
        // hidden by the filter.
        for (var i = 0; i < filteredCheckboxes.size(); i++) {
            if (filteredCheckboxes.get(i) != selected) {
                filteredCheckboxes.set(i, selected);
            }
        }
        super.selectAll(selected);
    }

    private List getColumnNameList() {
        return Arrays.asList(columnNames);
    }
}
