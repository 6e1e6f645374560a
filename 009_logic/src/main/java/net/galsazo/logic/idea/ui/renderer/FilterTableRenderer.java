/*
 * Table cell renderer that highlights the parts of each cell's text matching a filter string
 * stored on the table as client property "TABLE_FILTER", using selection-aware colors.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.ui.ColoredTableCellRenderer;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.text.Matcher;

import java.awt.Color;

import javax.swing.JTable;

public class FilterTableRenderer extends ColoredTableCellRenderer {

    public FilterTableRenderer() {
    }

    @Override
    public void customizeCellRenderer(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        final Color backgroundColor = isSelected ? table.getSelectionBackground() : table.getBackground();
        final Color foregroundColor = isSelected ? table.getSelectionForeground() : table.getForeground();

        if (value != null) {
            // Appends the row
            SimpleTextAttributes attr = new SimpleTextAttributes(backgroundColor, foregroundColor, JBColor.RED, SimpleTextAttributes.STYLE_PLAIN);
            Object filter = table.getClientProperty("TABLE_FILTER");
            // An absent filter is treated as empty, so the pattern never contains the text "null".
            if (filter == null) {
                filter = "";
            }

            // The leading '*' lets the filter match from any position in the text, and case is
            // ignored. For filter "abc" the pattern is "*abc".
            Matcher matcher = NameUtil.buildMatcher("*" + filter, NameUtil.MatchingCaseSensitivity.NONE);
            SpeedSearchUtil.appendColoredFragmentForMatcher(value.toString(), this, attr, matcher, backgroundColor, true);
        }

    }
}
