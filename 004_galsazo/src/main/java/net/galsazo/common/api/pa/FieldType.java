/*
 * Lists the field types of PA columns, each flagged as numeric or not, and maps them to and from
 * DataType storage and from FieldFormatType. Several field types share one storage type, so the
 * mappings do not round-trip: BOOLEAN stores as DataType.BOOLEAN, yet DataType.BOOLEAN maps back
 * to TEXT. The static toType methods throw IllegalArgumentException for null and for any value
 * they do not list.
 */
package net.galsazo.common.api.pa;

import net.galsazo.common.api.FieldFormatType;

public enum FieldType {
    NUMBER(true),
    QUANTITY(true),
    TEXT(false),
    DATE(false),
    MONEY(true),
    CURRENCY(false),
    UOM(false),
    LOB(false),
    DATETIME(false),
    BOOLEAN(false),
    INTEGER(true);

    /**
     * The flag is true for NUMBER, QUANTITY, MONEY and INTEGER.
     */
    private boolean numeric;

    FieldType(boolean num) {
        this.numeric = num;
    }

    /**
     * @return true if this field type holds numeric values
     */
    public boolean isNumeric() {
        return numeric;
    }

    /**
     * INTEGER is the only numeric type that is groupable; LOB and BOOLEAN are not groupable
     * either.
     */
    public boolean isGroupable() {
        switch (this) {
            case TEXT:
            case DATE:
            case DATETIME:
            case CURRENCY:
            case UOM:
            case INTEGER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Field types collapse onto storage types: NUMBER, MONEY and QUANTITY all store as NUMBER, and
     * TEXT, CURRENCY and UOM all store as STRING. Every constant has a case, so the default is
     * reached only by a constant added without one.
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
            default:
                throw new IllegalArgumentException("Cannot resolve DataType of " + this);
        }
    }

    /**
     * Each storage type maps back to one field type, so MONEY stored as NUMBER returns NUMBER.
     * DataType.UNKNOWN has no case and throws, like null does.
     */
    public static FieldType toType(DataType dataType) {
        if (dataType != null) {
            switch (dataType) {
                case BOOLEAN:
                case STRING:
                    return TEXT;
                case DATE:
                    return DATE;
                case DATETIME:
                    return DATETIME;
                case LONG:
                    return INTEGER;
                case NUMBER:
                    return NUMBER;
                case LOB:
                    return LOB;
            }
        }
        throw new IllegalArgumentException("Unexpected DataType: " + dataType);
    }

    /**
     * Every MONEY_ currency format collapses into MONEY, and NUMERIC_LONG and PERCENT map to
     * NUMBER rather than INTEGER. A format with no case here throws.
     */
    public static FieldType toType(FieldFormatType fieldFormatType) {
        if (fieldFormatType != null) {
            switch (fieldFormatType) {
                case TEXT:
                    return TEXT;
                case COMPLEX:
                case LINK:
                    return LOB;
                case NUMERIC:
                case NUMERIC_LONG:
                case PERCENT:
                    return NUMBER;
                case MONEY:
                case MONEY_CHF:
                case MONEY_EUR:
                case MONEY_GBP:
                case MONEY_JPY:
                case MONEY_PLN:
                case MONEY_USD:
                    return MONEY;
                case DATETIME:
                    return DATETIME;
                case INTEGER:
                    return INTEGER;
                case DATE:
                    return DATE;
            }
        }
        throw new IllegalArgumentException("Unexpected FieldFormatType: " + fieldFormatType);
    }
}
