// Stand-in of the IntelliJ Platform API: com.intellij.ui.ColoredTableCellRenderer.
package com.intellij.ui;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public abstract class ColoredTableCellRenderer extends SimpleColoredRenderer implements TableCellRenderer {
    protected abstract void customizeCellRenderer(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column);

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        clear();
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        setToolTipText(null);
        customizeCellRenderer(table, value, selected, hasFocus, row, column);
        return this;
    }
}
