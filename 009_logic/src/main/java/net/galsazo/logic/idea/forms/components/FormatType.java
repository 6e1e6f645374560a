/*
 * Fixed set of value formats, each carrying a display label. toString returns that label, so lists
 * and combo boxes show, for example, "Money (EUR)" instead of MONEY_EUR.
 */
package net.galsazo.logic.idea.forms.components;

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

    FormatType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
