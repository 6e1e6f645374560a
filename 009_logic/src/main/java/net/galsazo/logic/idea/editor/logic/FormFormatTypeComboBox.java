/*
 * A combo box over every FormatType that exchanges the format as its enum constant name, with null
 * standing for the blank entry.
 */
package net.galsazo.logic.idea.editor.logic;

import net.galsazo.logic.idea.forms.components.FormComboBox;

public class FormFormatTypeComboBox extends FormComboBox
{
	public FormFormatTypeComboBox()
	{
		super(FormatType.values(), false);
	}

	@Override
	public void setData(Object formatTypeString)
	{
		// Null is let through on purpose, so that it can select the EMPTY entry. Other non-String
		// values are ignored.
		if (formatTypeString instanceof String || formatTypeString == null)
			setData((String) formatTypeString);
	}
    
	public void setData(String formatTypeString)
	{
		// valueOf expects the constant name, such as "MONEY_EUR", not the displayed label. An
		// unknown name throws IllegalArgumentException.
		super.setData(formatTypeString == null ? FormatType.EMPTY : FormatType.valueOf(formatTypeString));
	}
	
	@Override
	public String getData()
	{
		FormatType selectedFormatType = (FormatType) super.getSelectedItem();
	    // Maps EMPTY back to null, so null survives a round trip through the combo.
	    return selectedFormatType == FormatType.EMPTY ? null : selectedFormatType.name();
	}
    

}
