// Stand-in of the IntelliJ Platform API: com.intellij.util.ui.ComboBoxCellEditor: a combo box of the subclass's items.
package com.intellij.util.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import java.awt.Component;
import java.util.List;

public abstract class ComboBoxCellEditor extends DefaultCellEditor {
    protected ComboBoxCellEditor() { super(new JComboBox<String>()); }

    protected abstract List<String> getComboBoxItems();

    protected boolean isComboboxEditable() { return false; }

    @Override
    @SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        JComboBox<String> combo = (JComboBox<String>) getComponent();
        combo.removeAllItems();
        for (String item : getComboBoxItems()) combo.addItem(item);
        combo.setEditable(isComboboxEditable());
        combo.setSelectedItem(value);
        return combo;
    }
}
