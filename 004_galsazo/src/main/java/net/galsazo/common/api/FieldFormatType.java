package net.galsazo.common.api;

/**
 * The display format of a result value. The constant name is the stored form; the currency types
 * end in their ISO currency code (MONEY_XXX).
 */
public enum FieldFormatType {
    NUMERIC,
    INTEGER,
    NUMERIC_LONG,
    PERCENT,
    TEXT,
    MONEY,
    MONEY_EUR,
    MONEY_USD,
    MONEY_GBP,
    MONEY_JPY,
    MONEY_CHF,
    MONEY_PLN,
    DATE,
    DATETIME,
    LINK,
    COMPLEX;

    /**
     * Returns the constant of that name, or null for null or a name no constant has.
     */
    public static FieldFormatType get(String name) {
        if (name == null) {
            return null;
        }
        // A linear scan over values(), so an unknown or differently cased name gives null rather
        // than the exception valueOf would throw.
        for (FieldFormatType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
