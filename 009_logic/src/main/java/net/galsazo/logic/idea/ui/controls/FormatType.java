/*
 * Lists the format choices shown by FormatTypeComboBox. toString returns the label, so the combo
 * displays the label while name() is the value stored, and EMPTY with its blank label stands for
 * no format.
 */
package net.galsazo.logic.idea.ui.controls;

enum FormatType {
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

    private String label;
    FormatType(String label) { this.label = label; }

    @Override
    public String toString() { return this.label; }
}
