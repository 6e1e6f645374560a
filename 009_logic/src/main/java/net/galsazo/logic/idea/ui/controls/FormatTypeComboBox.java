/*
 * Offers every FormatType and converts between the selected constant and its name string, mapping
 * null to EMPTY on the way in and EMPTY back to null on the way out.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.openapi.ui.ComboBox;

public class FormatTypeComboBox extends ComboBox {
    public FormatTypeComboBox() {
        super(FormatType.values());
    }

    public void setSelectedFormatType(String formatTypeString) {
        // valueOf throws IllegalArgumentException for a string that is not an exact constant name,
        // such as the label "Numeric" instead of NUMERIC.
        setSelectedItem(formatTypeString != null? FormatType.valueOf(formatTypeString) : FormatType.EMPTY);
    }

    public String getSelectedFormatType() {
        FormatType selectedFormatType = (FormatType)super.getSelectedItem();
        return selectedFormatType == FormatType.EMPTY? null : selectedFormatType.name();
    }
}
