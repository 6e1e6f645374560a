// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.ComboBoxTableRenderer: shows a value as a label; its editor offers the
// values as a list under the edited cell, and a pick (mouse, or arrows and Enter) ends the edit with that value.
package com.intellij.openapi.ui;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

public class ComboBoxTableRenderer<T> extends JLabel implements TableCellRenderer, TableCellEditor {
    private final T[] values;
    private T picked;
    private final AbstractCellEditor editor = new AbstractCellEditor() {
        @Override
        public Object getCellEditorValue() { return picked; }

        @Override
        protected void fireEditingStopped() {
            // the renderer is the editor: its listeners get events from it
            for (CellEditorListener l : getCellEditorListeners()) l.editingStopped(new ChangeEvent(ComboBoxTableRenderer.this));
        }
    };

    public ComboBoxTableRenderer(T[] values) {
        this.values = values;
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
    @SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        picked = (T) value;
        JLabel label = new JLabel(value == null ? "" : getTextFor((T) value));
        JPopupMenu list = new JPopupMenu();
        for (T v : values) {
            list.add(new JMenuItem(getTextFor(v))).addActionListener(e -> {
                picked = v;
                editor.stopCellEditing();
            });
        }
        // the list opens under the editor once the caller has placed it; it belongs to the table, as the editor's own
        // popup closes when the list opens
        SwingUtilities.invokeLater(() -> {
            if (!label.isShowing()) return;
            Point p = SwingUtilities.convertPoint(label, 0, label.getHeight(), table);
            list.show(table, p.x, p.y);
        });
        return label;
    }

    @Override public Object getCellEditorValue() { return editor.getCellEditorValue(); }
    @Override public boolean isCellEditable(EventObject e) { return true; }
    @Override public boolean shouldSelectCell(EventObject e) { return true; }
    @Override public boolean stopCellEditing() { return editor.stopCellEditing(); }
    @Override public void cancelCellEditing() { editor.cancelCellEditing(); }
    @Override public void addCellEditorListener(CellEditorListener l) { editor.addCellEditorListener(l); }
    @Override public void removeCellEditorListener(CellEditorListener l) { editor.removeCellEditorListener(l); }
}
