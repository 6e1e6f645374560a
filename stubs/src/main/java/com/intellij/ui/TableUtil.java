// Stand-in of the IntelliJ Platform API: com.intellij.ui.TableUtil.
package com.intellij.ui;

import javax.swing.JTable;
import java.awt.Rectangle;

public class TableUtil {
    public static void scrollSelectionToVisible(JTable table) {
        int row = table.getSelectedRow();
        if (row < 0) return;
        Rectangle r = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(r);
    }

    public static void selectRows(JTable table, int[] rows) {
        table.clearSelection();
        for (int row : rows) if (row >= 0 && row < table.getRowCount()) table.addRowSelectionInterval(row, row);
    }
}
