package net.galsazo.common.api.pa;

import net.galsazo.common.api.FieldFormatType;

/**
 * The galsazo field type is used to define the field types for columns when interacting with the galsazo data storage or
 * analytics API.
 *
 */
public enum FieldType {

    /**
     * The flag marks the types that hold numbers; INTEGER maps to DataType.LONG, which DataType
     * counts as numeric too.
     */
    NUMBER(true),
    QUANTITY(true),
    TEXT,
    DATE,
    MONEY(true),
    CURRENCY,
    UOM,
    LOB,
    DATETIME,
    BOOLEAN,
    INTEGER(true);

    /** Determines whether this is a number field value. */
    private boolean numeric;

    private FieldType() {
        this(false);
    }

    private FieldType(boolean numeric) {
        this.numeric = numeric;
    }

    /**
     * Gets whether this field value is of type "Number".
     *
     * @return true, if this is of type "Number"
     */
    public boolean isNumeric() {
        return numeric;
    }

    /**
     * Gets whether this field type is groupable.
     *
     * @return true, if it is groupable
     */
    public boolean isGroupable() {
        // Numeric measures (NUMBER, QUANTITY, MONEY), LOB and BOOLEAN are not groupable; every
        // other constant is.
        switch (this) {
            case TEXT:
            case DATE:
            case DATETIME:
            case CURRENCY:
            case UOM:
            case INTEGER:
                return true;
        }
        return false;
    }

    /**
     * Converts the type to the corresponding {@link DataType}.
     *
     * @return the corresponding DataType
     */
    public DataType toDataType() {
        switch (this) {
            case TEXT:
            case CURRENCY:
            case UOM:
                return DataType.STRING;
            case DATE:
                return DataType.DATE;
            case DATETIME:
                return DataType.DATETIME;
            case INTEGER:
                return DataType.LONG;
            case NUMBER:
            case MONEY:
            case QUANTITY:
                return DataType.NUMBER;
            case LOB:
                return DataType.LOB;
            case BOOLEAN:
                return DataType.BOOLEAN;
        }
        // This is unreachable while every constant is listed in the switch above. A constant added
        // without a case fails here at runtime.
        throw new IllegalArgumentException("Cannot resolve DataType of " + this);
    }

    /**
     * Tries to guess the resulting FieldType of a given DataType.
     *
     * @param dataType the data type
     * @return the field type
     */
    public static FieldType toType(DataType dataType) {
        if (dataType != null) {
            switch (dataType) {
                // BOOLEAN maps to TEXT, so toType(DataType) and toDataType do not round-trip for
                // booleans.
                case BOOLEAN:
                case STRING:
                    return TEXT;
                case NUMBER:
                    return NUMBER;
                case DATE:
                    return DATE;
                case DATETIME:
                    return DATETIME;
                case LOB:
                    return LOB;
                case LONG:
                    return INTEGER;
            }
        }
        // A null argument and DataType.UNKNOWN both end here.
        throw new IllegalArgumentException("Unexpected DataType: " + dataType);
    }

    /**
     * Tries to guess the resulting FieldType of a given FieldFormatType.
     *
     * @param fieldFormatType the field format type
     * @return the field type
     */
    public static FieldType toType(FieldFormatType fieldFormatType) {
        if (fieldFormatType != null) {
            switch (fieldFormatType) {
                case DATE:
                    return DATE;
                case DATETIME:
                    return DATETIME;
                case INTEGER:
                    return INTEGER;
                case MONEY:
                case MONEY_CHF:
                case MONEY_EUR:
                case MONEY_GBP:
                case MONEY_JPY:
                case MONEY_PLN:
                case MONEY_USD:
                    return MONEY;
                case NUMERIC:
                case NUMERIC_LONG:
                case PERCENT:
                    return NUMBER;
                case TEXT:
                    return TEXT;
                case LINK:
                case COMPLEX:
                    return LOB;
            }
        }
        // A null argument and any format type not listed above both throw here.
        throw new IllegalArgumentException("Unexpected FieldFormatType: " + fieldFormatType);
    }

}
