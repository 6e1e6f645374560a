/*
 * Table cell renderer for the status column of a test results table. For each row, the
 * FormulaErrorElementResult from TestResultsTableModel decides a centered icon and tooltip, and
 * the cell value itself is not used.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.icons.AllIcons;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.galsazo.logic.core.model.ElementPoint;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;

public class TestResultsIconRenderer extends JLabel implements TableCellRenderer {

    public TestResultsIconRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    /**
     * Error icon for true, passed icon for false.
     */
    public static Icon resolveIcon(boolean error) {
        return error ? AllIcons.RunConfigurations.TestError : AllIcons.RunConfigurations.TestPassed;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        TestResultsTableModel tableModel = (TestResultsTableModel) table.getModel();
        FormulaErrorElementResult resultElement = tableModel.getRowValue(row);

        Icon icon = null;
        String toolTipText = null;

        // A missing row result leaves both icon and tooltip cleared.
        if (resultElement != null) {
            // Trace rows get the add-to-watch icon and no tooltip, whatever their error state.
            if (resultElement.isTraceElement()) {
                icon = AllIcons.Debugger.AddToWatch;
            } else {
                icon = resolveIcon(resultElement.isError());
                ElementPoint elementPoint = resultElement.getElementPoint();
                if (elementPoint != null) {
                    // The tooltip is the element point's HTML error message. Rows without an
                    // element point get none.
                    toolTipText = elementPoint.getErrorMessageHtml();
                }
            }
        }
        setIcon(icon);
        setToolTipText(toolTipText);
        return this;
    }
}
