/*
 * Combo box over the FormatType constants that exchanges its selection as the constant's name,
 * with EMPTY standing for no value in both directions.
 */
package net.galsazo.logic.idea.forms.components;

public class FormFormatType extends FormComboBox {

    public FormFormatType() {
        super(FormatType.values(), false);
    }

    public void setData(String formatTypeString) {
        // A name that matches no FormatType constant makes valueOf throw.
        setSelectedItem( formatTypeString != null ? FormatType.valueOf(formatTypeString) : FormatType.EMPTY );
    }

    public String getData() {
        FormatType selectedFormatType = (FormatType) super.getSelectedItem();
        return selectedFormatType == FormatType.EMPTY ? null : selectedFormatType.name();
    }
}
