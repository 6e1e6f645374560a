/*
 * Copies cells of a JTable backed by a MatrixTableModel to the clipboard as tab-separated text,
 * one line per row. actionPerformed picks the table from the context component, copySelection
 * decides the block of cells, and getContent turns that block into text, which subclasses override
 * to change the format.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.galsazo.logic.idea.ui.model.MatrixTableModel;
import net.galsazo.logic.idea.util.LogicManagerUtil;

public class CopyTableResultAction extends AnAction {

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        DataContext dataContext = anActionEvent.getDataContext();
        Component data = dataContext.getData(PlatformDataKeys.CONTEXT_COMPONENT);
        // Any other context component, or a table with another model type, makes the action do
        // nothing.
        if (data instanceof JTable) {
            copySelection((JTable) data);
        }
    }

    private void copySelection(JTable table) {
        TableModel model = table.getModel();
        if (model instanceof MatrixTableModel) {
            TableColumnModel columnModel = table.getColumnModel();
            int startRow, startCol, rowCount, columnCount;
            // Only the column selection is checked: with no column selected, the whole table is
            // copied.
            if (columnModel.getSelectionModel().isSelectionEmpty()) {
                // Nothing is selected -> copy whole table
                startRow = 0;
                startCol = 0;
                rowCount = table.getRowCount();
                columnCount = table.getColumnCount();
            } else {
                // The block starts at the first selected row and column and extends by the
                // selected counts; e.g. rows 2-3 and columns 1-2 give startRow 2, startCol 1,
                // rowCount 2, columnCount 2.
                startRow = table.getSelectedRow();
                startCol = table.getSelectedColumn();
                rowCount = table.getSelectedRowCount();
                columnCount = table.getSelectedColumnCount();
            }

            StringSelection text = new StringSelection(
                    getContent((MatrixTableModel) model, columnModel, startRow, startCol, rowCount, columnCount));
            CopyPasteManager.getInstance().setContents(text);
        }

    }

    protected String getContent(MatrixTableModel model,
                                TableColumnModel columnModel,
                                int startRow,
                                int startCol,
                                int rowCount,
                                int columnCount) {

        int endRow = startRow + rowCount;
        int endColumn = startCol + columnCount;
        StringBuilder buffer = new StringBuilder(rowCount * (columnCount * 3 + 1));

        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endColumn; col++) {
                if (col > startCol) {
                    buffer.append("\t");
                }
                // col is a view index; mapping it to the model index copies columns in their
                // displayed order even after the user reorders them.
                int realCol = columnModel.getColumn(col).getModelIndex();

                // HTML markup is stripped from each value, and a null value becomes an empty cell.
                Object val = LogicManagerUtil.stripHtml(model.getValueAt(row, realCol));
                buffer.append(val == null ? "" : val);
            }
            // There is no separator after the last row; e.g. cells a,b / c,d yield a, tab, b, line
            // separator, c, tab, d.
            if (row < endRow - 1) {
                buffer.append(System.lineSeparator());
            }
        }
        return buffer.toString();
    }
}
