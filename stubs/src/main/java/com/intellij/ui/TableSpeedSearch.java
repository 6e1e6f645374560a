// Stand-in of the IntelliJ Platform API: com.intellij.ui.TableSpeedSearch.
package com.intellij.ui;

import javax.swing.JTable;
import java.util.ArrayList;
import java.util.List;

public class TableSpeedSearch extends SpeedSearchBase<JTable> {
    public TableSpeedSearch(JTable table) { super(table); }

    @Override
    protected Iterable<Object[]> elements() {
        List<Object[]> result = new ArrayList<>();
        for (int row = 0; row < myComponent.getRowCount(); row++) {
            for (int col = 0; col < myComponent.getColumnCount(); col++) {
                result.add(new Object[]{new int[]{row, col}, myComponent.getValueAt(row, col)});
            }
        }
        return result;
    }

    @Override
    protected void selectElement(Object element, String selectedText) {
        int[] cell = (int[]) element;
        myComponent.changeSelection(cell[0], cell[1], false, false);
    }
}
