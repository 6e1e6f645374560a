/*
 * Renders table cells whose value may be a map of display attributes. The "value" entry holds what
 * is shown, while optional "color", "background", "fontweight" and "alignment" entries override
 * the foreground, background, font style and horizontal alignment. Any other value is shown as it
 * is, with the table's normal or selection colors. Colors are parsed from '#'-prefixed hexadecimal
 * strings by decodeColor.
 */
package net.galsazo.logic.idea.ui.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.StringUtils;

public class MatrixTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Keys looked up in a cell's attribute map. The four style entries are read with a String
     * cast.
     */
    private static final String ATTRIBUTE_VALUE = "value";
    private static final String ATTRIBUTE_COLOR = "color";
    private static final String ATTRIBUTE_BACKGROUND = "background";
    private static final String ATTRIBUTE_FONT_WEIGHT = "fontweight";
    private static final String ATTRIBUTE_ALIGNMENT = "alignment";

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int col) {
        Color foregroundColor = isSelected ? table.getSelectionForeground() : table.getForeground();
        Color backgroundColor = isSelected ? table.getSelectionBackground() : table.getBackground();
        int fontStyle = Font.PLAIN;
        // Starts from the alignment the component already holds. The same instance renders every
        // cell, so a cell that does not set alignment keeps the one left by the previously
        // rendered cell.
        int alignment = getHorizontalAlignment();

        // Check if the value is a Map of cell attributes
        if (value instanceof Map) {
            Map<String, Object> attributes = (Map) value;
            setValue(attributes.get(ATTRIBUTE_VALUE));

            String strForeground = (String) attributes.get(ATTRIBUTE_COLOR);
            // A missing or empty color keeps the default. A string that is not valid hexadecimal
            // makes decodeColor return null, which is then applied as the color.
            if (!StringUtils.isEmpty(strForeground)) {
                foregroundColor = decodeColor(strForeground);
            }

            String backgroundStr = (String) attributes.get(ATTRIBUTE_BACKGROUND);
            if (!StringUtils.isEmpty(backgroundStr)) {
                backgroundColor = decodeColor(backgroundStr);
            }

            String strStyle = (String) attributes.get(ATTRIBUTE_FONT_WEIGHT);
            if (strStyle != null) {
                // Only "bold" and "italic", matched case-sensitively, change the style. Any other
                // weight stays plain.
                switch (strStyle) {
                    case "bold":
                        fontStyle = Font.BOLD;
                        break;
                    case "italic":
                        fontStyle = Font.ITALIC;
                        break;
                }
            }

            String alignmentStr = (String) attributes.get(ATTRIBUTE_ALIGNMENT);
            if (alignmentStr != null) {
                switch (alignmentStr) {
                    case "left":
                        alignment = SwingConstants.LEFT;
                        break;
                    case "center":
                        alignment = SwingConstants.CENTER;
                        break;
                    case "right":
                        alignment = SwingConstants.RIGHT;
                        break;
                    // Unknown alignment names fall back to left.
                    default:
                        alignment = SwingConstants.LEFT;
                        break;
                }
            }

        } else {
            setValue(value);
        }

        // Apply colors, font style and alignment
        setForeground(foregroundColor);
        setBackground(backgroundColor);
        // Derived from the current font, so family and size are kept and only the style changes.
        setFont(getFont().deriveFont(fontStyle));
        setHorizontalAlignment(alignment);

        return this;
    }

    /**
     * Drops the first character and reads the rest as hexadecimal RGB, giving an opaque color. For
     * example, "#ff0000" gives 16711680, which is red 255, green 0, blue 0. Returns null when the
     * rest is not valid hexadecimal.
     */
    public Color decodeColor(String colorString) {
        try {
            // Skip the leading '#'
            int rgb = Integer.parseInt(colorString.substring(1), 16);
            // Create and return the Color object
            return new Color(rgb);
        } catch (NumberFormatException e) {
            // Handle invalid color string
            return null;
        }
    }
}
