/*
 * Lists the display formats offered by the format combo. Each constant's label is what the combo
 * shows, while its name is what gets stored.
 */
package net.galsazo.logic.idea.editor.logic;

enum FormatType 
{
	EMPTY(""),
	NUMERIC("Numeric"),
	INTEGER("Integer"),
	NUMERIC_LONG("Numeric (long)"),
	PERCENT("Percent"),
	TEXT("Text"),
	MONEY("Money"),
	MONEY_EUR("Money (EUR)"),
	MONEY_USD("Money (USD)"),
	MONEY_GBP("Money (GBP)"),
	MONEY_JPY("Money (JPY)"),
	MONEY_CHF("Money (CHF)"),
	MONEY_PLN("Money (PLN)"),
	DATE("Date"),
	DATETIME("Datetime"),
	LINK("Link"),
	COMPLEX("Matrix or Charts");
	
	/**
	 * The label is returned by toString, which is why the combo shows "Money (EUR)" rather than
	 * MONEY_EUR. EMPTY shows as blank.
	 */
	private String label = "";
	
	FormatType(String label)
	{
		this.label = label;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
}
