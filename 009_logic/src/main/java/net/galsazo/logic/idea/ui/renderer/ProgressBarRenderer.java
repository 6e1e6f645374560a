/*
 * Table cell renderer that draws a Float cell value as a FractionBar icon. Its tooltip is the
 * duration description TestResultsTableModel gives for the row's element name, wrapped in
 * preformatted HTML so line breaks and spacing are kept.
 */
package net.galsazo.logic.idea.ui.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.ui.controls.FractionBar;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;

public class ProgressBarRenderer extends JLabel implements TableCellRenderer {

    public ProgressBarRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        FractionBar fractionBar = null;
        String durationDesc = null;

        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

        TestResultsTableModel tableModel = (TestResultsTableModel) table.getModel();
        FormulaErrorElementResult resultElement = tableModel.getRowValue(row);

        if (value != null) {
            // A null value leaves fractionBar null, which clears the icon from the previous cell.
            fractionBar = new FractionBar((Float) value);
        }

        setIcon(fractionBar);

        durationDesc = tableModel.getDurationDesc(resultElement.getElementName());

        // Without a duration description the tooltip is cleared.
        setToolTipText(durationDesc != null ? "<html><pre>" + durationDesc + "</pre></html>" : null);

        return this;
    }

}
