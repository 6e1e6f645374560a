/*
 * Variant of the table copy that emits the chosen cells as Groovy source: a list holding one map
 * literal per row, keyed by each column's original name.
 */
package net.galsazo.logic.idea.actions;

import javax.swing.table.TableColumnModel;

import net.galsazo.logic.idea.ui.model.MatrixTableModel;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.codehaus.groovy.runtime.InvokerHelper;

public class CopyTableResultAsGroovySourceAction extends CopyTableResultAction {

    @Override
    protected String getContent(MatrixTableModel model,
                                TableColumnModel columnModel,
                                int startRow,
                                int startCol,
                                int rowCount,
                                int columnCount) {

        int endRow = startRow + rowCount;
        int endColumn = startCol + columnCount;
        // The capacity is only a size guess; the builder grows if the text is longer.
        StringBuilder buffer = new StringBuilder(rowCount * (columnCount * 7 + 6) + 5);

        buffer.append("[");
        buffer.append(System.lineSeparator());

        for (int row = startRow; row < endRow; row++) {
            // Each row after the first is preceded by a comma and a line break, so the list has no
            // trailing comma.
            if (row > startRow) {
                buffer.append(",");
                buffer.append(System.lineSeparator());
            }
            buffer.append("  [");
            for (int col = startCol; col < endColumn; col++) {
                int realCol = columnModel.getColumn(col).getModelIndex();
                if (col > startCol) {
                    buffer.append(", ");
                }

                // Key and value both have HTML stripped and are rendered by InvokerHelper.format
                // in verbose mode with no size limit, so strings come out as quoted literals and
                // each pair reads as a Groovy map entry key:value.
                buffer.append(InvokerHelper.format(LogicManagerUtil.stripHtml(model.getOriginalColumnName(realCol)), true, -1));
                buffer.append(":");
                buffer.append(InvokerHelper.format(LogicManagerUtil.stripHtml(model.getValueAt(row, realCol)), true, -1));
            }
            buffer.append("]");
        }
        buffer.append(System.lineSeparator());
        buffer.append("]");
        buffer.append(System.lineSeparator());
        return buffer.toString();
    }
}
