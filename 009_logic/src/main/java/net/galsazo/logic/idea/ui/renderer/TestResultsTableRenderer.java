/*
 * Renders text cells of a test results table, taking per-row state from the
 * FormulaErrorElementResult that TestResultsTableModel returns for the row. Unselected hyperlink
 * rows use blue text, and alert types recolor the row and supply its tooltip. Outside the raw
 * value column, a row with an element point shows its error message instead of the cell value.
 * Hyperlink text is parsed down to its visible text and underlined, and text matching the table's
 * "TABLE_FILTER" client property is highlighted.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleColoredRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.text.Matcher;
import com.intellij.util.ui.PlatformColors;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.galsazo.logic.core.model.ElementPoint;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.ui.FilterableElementResults;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;
import net.galsazo.logic.idea.util.HyperLinkParser;

public class TestResultsTableRenderer extends SimpleColoredRenderer implements TableCellRenderer {

    public TestResultsTableRenderer() {
    }

    /**
     * Averages each RGB channel with integer division, so every channel stays within 0 to 255 and
     * the result is opaque. For example, (0,120,215) and pure red (255,0,0) give (127,60,107).
     */
    public Color averageColor(Color color1, Color color2) {
        return new Color(
                (color1.getRed() + color2.getRed()) / 2,
                (color1.getGreen() + color2.getGreen()) / 2,
                (color1.getBlue() + color2.getBlue()) / 2);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        TestResultsTableModel tableModel = (TestResultsTableModel) table.getModel();
        FormulaErrorElementResult elementResult = tableModel.getRowValue(row);

        clear();
        Color foregroundColor;
        Color backgroundColor;
        String toolTip = null;
        boolean isHyperLink = elementResult.isHyperLink();
        if (isSelected) {
            foregroundColor = table.getSelectionForeground();
            backgroundColor = table.getSelectionBackground();
        } else {
            foregroundColor = isHyperLink ? PlatformColors.BLUE : table.getForeground();
            backgroundColor = table.getBackground();
        }

        if (elementResult != null && elementResult.getAlertType() != null) {
            // Alerts override the default and hyperlink colors. On selected rows the alert color
            // is blended half and half with the selection background, so the selection stays
            // visible. RED and CRITICAL share the red background and differ only in text color.
            // Other alert types keep the default colors but still supply their tooltip.
            switch (elementResult.getAlertType()) {
                case "RED": {
                    backgroundColor = isSelected ? averageColor(backgroundColor, Color.RED) : Color.RED;
                    foregroundColor = Color.BLACK;
                    break;
                }
                case "CRITICAL": {
                    backgroundColor = isSelected ? averageColor(backgroundColor, Color.RED) : Color.RED;
                    foregroundColor = Color.WHITE;
                    break;
                }
                case "YELLOW": {
                    backgroundColor = isSelected ? averageColor(backgroundColor, Color.YELLOW) : Color.YELLOW;
                    foregroundColor = Color.BLACK;
                    break;
                }
            }

            if (elementResult.getAlertMessage() != null) {
                toolTip = elementResult.getAlertMessage();
            }
        }

        setBackground(backgroundColor);
        setForeground(foregroundColor);

        if (value != null) {
            String displayValue = value.toString();
            ElementPoint elementPoint = elementResult.getElementPoint();
            // The raw value column always shows the cell value itself. Other columns of a row with
            // an element point show that point's error message instead.
            if (elementPoint != null && col != FilterableElementResults.COL_RAW_VALUE) {
                displayValue = elementPoint.getErrorMessage();
            }

            int attributes = SimpleTextAttributes.STYLE_PLAIN;

            // Appends the row
            Object filter = table.getClientProperty("TABLE_FILTER");
            // The '*' prefix lets the filter match from any position, and case is ignored.
            Matcher matcher = NameUtil.buildMatcher("*" + filter, NameUtil.MatchingCaseSensitivity.NONE);

            if (isHyperLink) {
                try {
                    // If parsing throws, the unparsed text is shown without underline.
                    HyperLinkParser hyperLinkParser = new HyperLinkParser(displayValue);
                    displayValue = hyperLinkParser.getText();
                    attributes |= SimpleTextAttributes.STYLE_UNDERLINE;
                } catch (IOException e) {
                    // ignore
                }
            }

            SimpleTextAttributes attr = new SimpleTextAttributes(backgroundColor, foregroundColor, JBColor.RED, attributes);
            SpeedSearchUtil.appendColoredFragmentForMatcher(displayValue, this, attr, matcher, backgroundColor, true);
        }

        // Null unless the row has an alert message, so a tooltip left by the previous cell is
        // cleared.
        setToolTipText(toolTip);

        return this;
    }
}
