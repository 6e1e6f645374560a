/*
 * Supplies a checkbox table of type descriptors that a text filter can narrow while check state is
 * kept for the full array. The base class holds all items and their checkboxes. This class keeps
 * parallel filtered lists of items and check values, where each filtered position pairs an item
 * with its check state. setItems resets both lists to every item unchecked and filter rebuilds
 * them; edits made through a filtered row are copied back to the matching index in the full array.
 */
package net.galsazo.logic.idea.ui.model;

import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;

import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jetbrains.annotations.NotNull;

public class TypeDescriptorTableModel extends SelectableNodesTableModel<TypeDescriptor> implements Filterable {

    /**
     * Null until setItems or filter first runs, so getRowCount and getRowValue need one of those
     * to be called first.
     */
    private List<TypeDescriptor> filteredItems;
    /**
     * Kept the same length as filteredItems; entry i holds the check state of filteredItems entry
     * i.
     */
    private List<Boolean> filteredCheckboxes;

    private final static String[] COLUMNS = {"", "Object"};

    public TypeDescriptorTableModel() {
        super(COLUMNS, new TypeDescriptor[0]);
    }


    @Override
    public TypeDescriptor[] newArray(int size) {
        return new TypeDescriptor[size];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows past the end of the filtered list return null instead of throwing.
        if (filteredItems == null || filteredItems.size() <= rowIndex) {
            return null;
        }
        TypeDescriptor typeDescriptor = filteredItems.get(rowIndex);
        assert typeDescriptor != null;

        switch (columnIndex) {
            case 0:
                return filteredCheckboxes.get(rowIndex);
            case 1:
                // Column 1 gives the descriptor's icon and column 2 its label, both taken from
                // DescriptorUtil.
                return DescriptorUtil.getIcon(filteredItems.get(rowIndex));
            case 2:
                return DescriptorUtil.getLabel(filteredItems.get(rowIndex));
            default:
                return null;
        }
    }

    @Override
    public Class getColumnClass(int c) {
        switch (c) {
            case 0:
                return Boolean.class;
            case 1:
                return Icon.class;
            default:
                return String.class;
        }
    }


    @Override
    public void filter(String filter) {
        // Each kept item takes its check state from the full array at the same index, so a
        // filtered row shows the item's current state.
        String[] words = filter.toLowerCase().split("\\s+");
        initFiltered();
        for (int index = 0; index < items.length; index++) {
            TypeDescriptor item = items[index];
            if (isAccepted(words, DescriptorUtil.getLabel(item))) {
                filteredItems.add(item);
                filteredCheckboxes.add(checkboxes[index]);
            }
        }
    }

    public Object getRowValue(int filteredRowIndex) {
        return filteredItems.get(filteredRowIndex);
    }

    /**
     * Indexes the full array, not the filtered list, so callers must pass an unfiltered row index.
     */
    public Object getFullRowValue(int rowIndex) {
        return items[rowIndex];
    }

    public int getRowCount() {
        return filteredItems.size();
    }

    @Override
    public void setItems(TypeDescriptor[] newItems) {
        // Every item starts unchecked and the filter is cleared, so all items are listed after a
        // reset.
        super.setItems(newItems, Boolean.FALSE);

        initFiltered();

        for (TypeDescriptor item : items) {
            filteredItems.add(item);
            filteredCheckboxes.add(Boolean.FALSE);
        }
        // A TableModelEvent built with only a source tells listeners that all rows may have
        // changed.
        fireTableChanged(new TableModelEvent(this));
    }

    private void initFiltered() {
        if (filteredItems != null) {
            filteredItems.clear();
        }
        else {
            filteredItems = new ArrayList<>();
        }

        if (filteredCheckboxes != null) {
            filteredCheckboxes.clear();
        }
        else {
            filteredCheckboxes = new ArrayList<>();
        }
    }


    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only column 0 is handled here. The new value is stored in the filtered list and then
        // forwarded to the base class at the item's position in the full array, found by indexOf.
        if (columnIndex == 0 && rowIndex < filteredCheckboxes.size() && filteredCheckboxes.get(rowIndex) != aValue) {
            filteredCheckboxes.set(rowIndex, (Boolean) aValue);

            TypeDescriptor rowItem = (TypeDescriptor)getRowValue(rowIndex);
            if (rowItem != null) {
                int i = ArrayUtil.indexOf(items, rowItem);
                super.setValueAt(aValue, i, columnIndex);
            }
        }
    }


    /**
     * Sets an item's check state by descriptor; when the filter hides the item, only the full
     * array is updated.
     */
    public void setValueAt(Object aValue, @NotNull TypeDescriptor descriptor) {
        int rowIndex = filteredItems.indexOf(descriptor);

        if ((rowIndex != -1) && filteredCheckboxes.get(rowIndex) != aValue) {
            filteredCheckboxes.set(rowIndex, (Boolean) aValue);
        }
        int i = ArrayUtil.indexOf(items, descriptor);
        super.setValueAt(aValue, i, 0);
    }


    /**
     * Takes a filtered row index, so it covers only the rows that the current filter keeps.
     */
    public Boolean isFilteredRowSelected(int filteredRow) {
        return filteredCheckboxes.get(filteredRow);
    }

}
