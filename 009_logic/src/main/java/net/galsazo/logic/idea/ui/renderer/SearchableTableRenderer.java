/*
 * Table cell renderer that draws each cell's text with selection-aware colors and highlights the
 * parts matching the query stored as the table's "SEARCH_QUERY" client property. Matching ignores
 * case and may start anywhere in the text, because the pattern is prefixed with '*'.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleColoredRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.text.Matcher;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SearchableTableRenderer extends SimpleColoredRenderer implements TableCellRenderer {

    public SearchableTableRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // Drops fragments from the previously rendered cell, since one component instance paints
        // all cells.
        clear();
        Color foregroundColor;
        Color backgroundColor;
        if (isSelected) {
            foregroundColor = table.getSelectionForeground();
            backgroundColor = table.getSelectionBackground();
        } else {
            foregroundColor = table.getForeground();
            backgroundColor = table.getBackground();
        }
        // Colors are set before the null check, so a null cell still shows the row colors but no
        // text.
        setBackground(backgroundColor);
        setForeground(foregroundColor);

        if (value != null) {
            String displayValue = value.toString();
            int attributes = SimpleTextAttributes.STYLE_PLAIN;

            // Appends the row
            Object filter = table.getClientProperty("SEARCH_QUERY");
            // The query object is joined to the pattern by string concatenation, so its string
            // form is what gets matched.
            Matcher matcher = NameUtil.buildMatcher("*" + filter, NameUtil.MatchingCaseSensitivity.NONE);
            SimpleTextAttributes attr = new SimpleTextAttributes(backgroundColor, foregroundColor, JBColor.RED, attributes);
            SpeedSearchUtil.appendColoredFragmentForMatcher(displayValue, this, attr, matcher, backgroundColor, true);
        }

        return this;
    }
}
