/*
 * Renders cells of a table whose model is CompareLogicElementsTableModel, tinting a row when its
 * element name appears in a map stored on the table as client property "CHANGES". Each
 * TextAttributesKey in that map is resolved against the editor color scheme captured at
 * construction, and only its background color is used. Text is drawn as one plain fragment. No
 * matcher is passed, so no search highlight is applied.
 */
package net.galsazo.logic.idea.ui.renderer;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleColoredRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.speedSearch.SpeedSearchUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.idea.ui.model.CompareLogicElementsTableModel;

public class ColorTableRenderer extends SimpleColoredRenderer implements TableCellRenderer {

    /**
     * Editor color scheme, read once in the constructor and reused for every cell this instance
     * renders.
     */
    private EditorColorsScheme ecs;

    public ColorTableRenderer() {
        ecs = EditorColorsManager.getInstance().getGlobalScheme();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        CompareLogicElementsTableModel tableModel = (CompareLogicElementsTableModel) table.getModel();
        AbstractFormulaElement element = tableModel.getRowValue(row);
        // Drops the fragments of the previously rendered cell, since the same component instance
        // paints every cell.
        clear();
        Color foregroundColor;
        Color backgroundColor;
        String toolTip = null;
        if (isSelected) {
            foregroundColor = table.getSelectionForeground();
            backgroundColor = table.getSelectionBackground();
        } else {
            foregroundColor = table.getForeground();
            backgroundColor = table.getBackground();
        }

        // handle null value
        String displayValue = value != null ? value.toString() : "";
        // Expected to be a TreeMap from element name to attributes key. Any other type, an absent
        // property, a null element name or a name with no entry leaves the default colors.
        Object changes = table.getClientProperty("CHANGES");
        if (changes instanceof TreeMap) {
            TreeMap<String, TextAttributesKey> changeAttributes = (TreeMap) changes;
            String elementName = element.getElementName();
            if (elementName != null) {
                TextAttributesKey textAttributesKey = changeAttributes.get(element.getElementName());
                if (textAttributesKey != null) {
                    // The change color replaces the selection background too, so a changed row
                    // keeps its tint while selected.
                    backgroundColor = ecs.getAttributes(textAttributesKey).getBackgroundColor();
                }
            }
        }

        setBackground(backgroundColor);
        setForeground(foregroundColor);
        SimpleTextAttributes attr = new SimpleTextAttributes(backgroundColor, foregroundColor, JBColor.RED, SimpleTextAttributes.STYLE_PLAIN);
        SpeedSearchUtil.appendColoredFragmentForMatcher(displayValue, this, attr, null, backgroundColor, true);

        // Always null here, so any tooltip from an earlier cell is cleared.
        setToolTipText(toolTip);

        return this;
    }
}
