/*
 * Renders a table cell as a centered label that shows the failed-test icon when the row's result
 * element has a non-empty warnings list, and no icon otherwise. The row is read from the table's
 * model, so the cell value is ignored and the table's model must be a TestResultsTableModel.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.icons.AllIcons;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;

import org.apache.commons.collections.CollectionUtils;

/**
 * Draws warning icons if there are any in the model
 */
public class WarningIconRenderer extends JLabel implements TableCellRenderer {

    public WarningIconRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The cast throws ClassCastException if the table uses any other model type.
        TestResultsTableModel tableModel = (TestResultsTableModel) table.getModel();
        FormulaErrorElementResult resultElement = tableModel.getRowValue(row);
        // Starting from null matters because this one label is reused for every cell; without
        // resetting, a row with no warnings would keep the previous row's icon.
        Icon icon = null;
        if (resultElement != null) {
            // CollectionUtils.isEmpty treats a null warnings list as empty, so null also gives no
            // icon.
            if (!CollectionUtils.isEmpty(resultElement.getWarnings())) {
                icon = AllIcons.RunConfigurations.TestFailed;
            }
        }
        setIcon(icon);
        return this;
    }
}
