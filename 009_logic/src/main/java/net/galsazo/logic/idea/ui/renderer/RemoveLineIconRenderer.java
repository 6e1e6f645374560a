/*
 * Table cell renderer that shows the same centered remove icon and tooltip in every cell of its
 * column, regardless of value, row or selection.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.icons.AllIcons;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class RemoveLineIconRenderer extends JLabel implements TableCellRenderer {

    public RemoveLineIconRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Icon icon = AllIcons.General.Remove;
        setIcon(icon);
        setToolTipText("click to remove current line");
        // Fixed gray background, the same on selected rows.
        setBackground(Color.LIGHT_GRAY);
        return this;
    }
}
