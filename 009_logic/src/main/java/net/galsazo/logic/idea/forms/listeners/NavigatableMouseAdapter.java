/*
 * Turns cells of a JBTable into clickable links. A subclass decides which cells are navigable and
 * what a click does, while this adapter tracks the hovered cell and repaints it. The hovered row
 * and column are kept as client properties on the table itself, so a cell renderer can read them
 * back through getHoveredRow and getHoveredCol. mouseMoved writes them and switches between hand
 * and default cursor, while mouseClicked only asks the subclass.
 */
package net.galsazo.logic.idea.forms.listeners;

import com.intellij.openapi.util.Key;
import com.intellij.ui.table.JBTable;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public abstract class NavigatableMouseAdapter extends MouseAdapter {
    public static final Key<Integer> HOVERED_ROW_KEY = Key.create("NavTableHoveredRow");
    public static final Key<Integer> HOVERED_COL_KEY = Key.create("NavTableHoveredCol");

    protected abstract boolean isNavigatableAt(int row, int col);

    protected abstract void navigate(int row, int col);

    @Override
    public void mouseClicked(MouseEvent e) {
        // The cast requires the listener to be attached to a JBTable. rowAtPoint and columnAtPoint
        // give -1 outside any row or column, and that -1 is passed on to isNavigatableAt
        // unchanged.
        JBTable table = (JBTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        int col = table.columnAtPoint(e.getPoint());

        if (isNavigatableAt(row, col)) {
            navigate(row, col);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        JBTable table = (JBTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        int col = table.columnAtPoint(e.getPoint());

        int newMouseOverRowIndex = getHoveredRow(table);
        int prevMouseOverRowIndex = newMouseOverRowIndex;
        int prevMouseOverColIndex = getHoveredCol(table);

        // hovered row changed?
        if (row != prevMouseOverRowIndex) {
            // Only a navigable cell becomes the hovered row. The hand cursor is set only when
            // coming from no hovered row, so moving from one link row to another keeps it.
            if (row >= 0 && isNavigatableAt(row, col)) {
                // update the cell so we may display links
                if (prevMouseOverRowIndex == -1) {
                    table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
                newMouseOverRowIndex = row;
                updateCell(table, row, col);
            } else {
                // the mouse cursor could be elsewhere in the table now so
                // update the old cell to ensure the link is cleared
                newMouseOverRowIndex = -1;
                if (prevMouseOverRowIndex >= 0) {
                    table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }

            // Negative indexes are stored as null, which getHoveredRow and getHoveredCol report
            // back as -1.
            table.putClientProperty(HOVERED_ROW_KEY, newMouseOverRowIndex < 0 ? null : newMouseOverRowIndex);
            table.putClientProperty(HOVERED_COL_KEY, col <0 ? null : col);
        }

        // as the mouse cursor moved, repaint the old cell and the current cell
        if (prevMouseOverRowIndex != -1 && (newMouseOverRowIndex != prevMouseOverRowIndex || col != prevMouseOverColIndex)) {
            updateCell(table, prevMouseOverRowIndex, prevMouseOverColIndex);
        }
    }

    public int getHoveredRow(JBTable table) {
        Object propertyRow = table.getClientProperty(NavigatableMouseAdapter.HOVERED_ROW_KEY);
        return propertyRow instanceof Integer ? (Integer) propertyRow : -1;
    }

    public int getHoveredCol(JBTable table) {
        Object propertyRow = table.getClientProperty(NavigatableMouseAdapter.HOVERED_COL_KEY);
        return propertyRow instanceof Integer ? (Integer) propertyRow : -1;
    }

    private void updateCell(JTable table, int row, int col) {
        // The update event goes straight to this table rather than through the model, so only this
        // view repaints the single cell.
        table.tableChanged(new TableModelEvent(table.getModel(), row, row, col));
    }
}
