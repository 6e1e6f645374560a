// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.ComboBoxTableRenderer: shows a value as a label and edits it with a combo box of the values.
package com.intellij.openapi.ui;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;
import java.util.EventObject;

public class ComboBoxTableRenderer<T> extends JLabel implements TableCellRenderer, TableCellEditor {
    private final T[] values;
    private final JComboBox<T> combo;
    private final AbstractCellEditor editor = new AbstractCellEditor() {
        @Override
        public Object getCellEditorValue() { return combo.getSelectedItem(); }

        @Override
        protected void fireEditingStopped() {
            // the renderer is the editor: its listeners get events from it
            for (CellEditorListener l : getCellEditorListeners()) l.editingStopped(new ChangeEvent(ComboBoxTableRenderer.this));
        }
    };

    public ComboBoxTableRenderer(T[] values) {
        this.values = values;
        combo = new JComboBox<>(values);
        combo.addActionListener(e -> editor.stopCellEditing());
        setOpaque(true);
    }

    protected String getTextFor(T value) { return String.valueOf(value); }

    @Override
    @SuppressWarnings("unchecked")
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        setText(value == null ? "" : getTextFor((T) value));
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        combo.setSelectedItem(value);
        return combo;
    }

    @Override public Object getCellEditorValue() { return editor.getCellEditorValue(); }
    @Override public boolean isCellEditable(EventObject e) { return true; }
    @Override public boolean shouldSelectCell(EventObject e) { return true; }
    @Override public boolean stopCellEditing() { return editor.stopCellEditing(); }
    @Override public void cancelCellEditing() { editor.cancelCellEditing(); }
    @Override public void addCellEditorListener(CellEditorListener l) { editor.addCellEditorListener(l); }
    @Override public void removeCellEditorListener(CellEditorListener l) { editor.removeCellEditorListener(l); }
}
