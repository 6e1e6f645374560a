// Stand-in of the IntelliJ Platform API: com.intellij.ui.table.JBTable: a JTable with an empty text and a busy state.
package com.intellij.ui.table;

import com.intellij.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.awt.Cursor;
import java.awt.Graphics;

public class JBTable extends JTable implements ComponentWithEmptyText {
    private final StatusText emptyText = new StatusText(this);
    private int maxItemsForSizeCalculation = Integer.MAX_VALUE;

    public JBTable() { }

    public JBTable(TableModel model) { super(model); }

    public JBTable(TableModel model, TableColumnModel columnModel) { super(model, columnModel); }

    @Override
    public StatusText getEmptyText() { return emptyText; }

    /**
     * Only switches the cursor here, whereas the platform table paints an animated busy icon.
     */
    public void setPaintBusy(boolean busy) { setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR)); }

    public void setMaxItemsForSizeCalculation(int count) { maxItemsForSizeCalculation = count; }

    /** The width the column needs to show its header and its widest cell (of the first rows). */
    public int getExpandedColumnWidth(int columnToExpand) {
        TableColumn column = getColumnModel().getColumn(columnToExpand);
        java.awt.Component header = getTableHeader().getDefaultRenderer()
                .getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, columnToExpand);
        int width = header.getPreferredSize().width;
        for (int row = 0; row < Math.min(getRowCount(), maxItemsForSizeCalculation); row++) {
            java.awt.Component c = prepareRenderer(getCellRenderer(row, columnToExpand), row, columnToExpand);
            width = Math.max(width, c.getPreferredSize().width);
        }
        return width + getIntercellSpacing().width + 4;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        emptyText.paint(g);
    }
}
