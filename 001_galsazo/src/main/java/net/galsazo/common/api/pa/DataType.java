package net.galsazo.common.api.pa;

import com.ibm.icu.text.NumberFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import net.galsazo.common.util.CalendarUtil;
import net.galsazo.common.util.SpecialValue;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the storage-level value type; parse, serialize and format convert values between raw
 * input and the canonical Java type for each constant.
 */
public enum DataType {

    STRING, NUMBER, DATE, BOOLEAN, DATETIME, LOB, LONG, UNKNOWN;

    private static final Logger log = LoggerFactory.getLogger(DataType.class);

    /**
     * Thread-safe accessor to the decimal format instance.
     */
    // thread-unsafe, so we want to make it thread local
    private static final ThreadLocal<DecimalFormat> DF =
            new ThreadLocal<DecimalFormat>() {
                protected DecimalFormat initialValue() {
                    DecimalFormat df = new DecimalFormat();
                    DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                    dfs.setDecimalSeparator('.');
                    dfs.setNaN("NaN");
                    dfs.setInfinity("Infinity");
                    df.setGroupingUsed(false);
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    df.setDecimalFormatSymbols(dfs);
                    return df;
                }
            };

    /**
     * Returns a DataType of the string name
     * @param dataType
     * @return the DataType or null if string is not a DataType
     */
    public static DataType get(Object dataType) {

        if (dataType != null && dataType instanceof String) {
            try {
                return DataType.valueOf((String) dataType);
            } catch (IllegalArgumentException e) {
              return null;
            }
        }
        return null;
    }

    /**
     * Formats the specified value to have a specific precision and scale (max 15 digits)
     */
    public Object format(Object value) {

        if (null != value) {
            switch (this) {
                case NUMBER:
                    // A NaN Double cannot become a BigDecimal, so it is returned as is rather than
                    // failing the conversion below.
                    if ((value instanceof Double) && Double.isNaN(((Double)value))) {
                        // DO NOT APPLY FORMATTING
                        break;
                    }
                    BigDecimal bd = null;
                    if (value instanceof BigDecimal) {
                        bd = (BigDecimal) value;
                    }
                    else {
                        try {
                            // Going through toString means any Number or numeric-looking String is
                            // accepted; anything else, such as the text of an infinite Double,
                            // leaves the value unformatted.
                            bd = new BigDecimal(value.toString());
                        }
                        catch (NumberFormatException nfe) {
                            // DO NOT APPLY FORMATTING
                            // value is not a number e.g Infinity
                            break;
                        }
                    }
                    final int p = 15; // precision
                    // Scale is chosen so the result keeps at most 15 significant digits, e.g.
                    // 1234.56789012345678 has precision 18 and scale 14, so scale becomes 15 - 18
                    // + 14 = 11 and the value rounds to 1234.56789012346. A negative scale is
                    // possible for integers wider than 15 digits, which rounds away low-order
                    // integer digits.
                    int scale = (p - bd.precision()) + bd.scale();
                    // Apply max scale using rounding half up
                    bd = bd.setScale(scale, RoundingMode.HALF_UP);
                    value = bd;
                    break;
                case DATETIME:
                    // Only java.util.Date is converted here; DateTime and any other type pass
                    // through unchanged.
                    if (value instanceof Date) {
                        value = new DateTime(value);
                    }
                // DATETIME falls through into default on purpose; no other conversion follows.
                default:
                    // do nothing
            }
        }
        return value;
    }

    /**
     * Parses the given Object to the corresponding DataValue.
     *
     * @param value the object to be parsed to a DataValue
     * @return the parsed Object
     */
    public Object parse(Object value) {
        return parse(value, null);
    }

    /**
     * Parses the given Object to the corresponding DataValue.
     *    @param value the object to be parsed to a DataValue.
     *    @param locale the Locale to be used for parsing a number.
     *    @return the parsed Object
     */
    public Object parse(Object value, Locale locale) {
        Object parsedVal = null;
        if (SpecialValue.isNull(value)) {
            parsedVal = value;
        }
        else {
            // For non string data types: Map empty string values to null
            if (STRING != this && "".equals(value)) {
                // we purposely do not throw exception
                return null;
            }
            switch (this) {
                case NUMBER:
                    if (value instanceof Number) {
                        parsedVal = value;
                    }
                    else if ("NaN".equals(value)){
                        // NaN value represented as String need to be handled explicitly
                        parsedVal = Double.NaN;
                    }
                    else {
                        // The value is parsed leniently through toNumber and then turned back into
                        // a BigDecimal from its text, so every non-Number input ends up as
                        // BigDecimal.
                        parsedVal = NumberUtils.createBigDecimal(toNumber(value.toString(), locale).toString());
                    }
                    break;
                case DATETIME:
                    if (value instanceof DateTime) {
                        parsedVal = value;
                    }
                    else if(value instanceof Date) {
                        parsedVal = new DateTime(value);
                    }
                    else {
                        parsedVal = toDateTime(value.toString());
                    }
                    break;
                case DATE:
                    if (value instanceof Date) {
                        parsedVal = value;
                    }
                    else if (value instanceof DateTime) {
                        parsedVal = ((DateTime) value).toDate();
                    }
                    else {
                        parsedVal = toDate(value.toString());
                    }
                    break;
                case STRING:
                case LOB:
                case UNKNOWN:
                    // Text-like types are always trimmed, so " a " parses to "a".
                    parsedVal = value.toString().trim();
                    break;
                case BOOLEAN:
                    if (value instanceof Boolean) {
                        parsedVal = value;
                    }
                    else {
                        parsedVal = toBoolean(value.toString());
                    }
                    break;
                case LONG:
                    if (value instanceof Long) {
                        parsedVal = value;
                    }
                    else {
                        // The number is parsed first and then converted from its text, so a
                        // fractional result such as 1.5 makes createLong throw
                        // NumberFormatException, which callers catching IllegalArgumentException
                        // still catch.
                        parsedVal = NumberUtils.createLong(toNumber(value.toString(), locale).toString());
                    }
                    break;
                default:
                    // This is reachable only for enum constants not handled above.
                    throw new IllegalArgumentException("Cannot parse'" + value + "' to " + this);
            }
        }
        log.trace("parsed '{}' as {} to {}", value, this, parsedVal);
        return parsedVal;

    }

    /**
     * The given locale, if any, is tried first, then the JVM default locale, then US. ICU parse
     * accepts a leading numeric prefix, so trailing text may be ignored.
     */
    private static Number toNumber(String value, Locale locale) {
        if (null != locale) {
            try {
                return NumberFormat.getNumberInstance(locale).parse(value);
            }
            catch (ParseException ignore) {
                // fall back to the default and US locales below
            }
        }
        // Parse an arbitrary Number with respect to locale
        try {
            // use default locale Number format
            return NumberFormat.getNumberInstance().parse(value);
        }
        catch (ParseException pe1) {
            // use US for english locale defaults
            try {
                return NumberFormat.getNumberInstance(Locale.US).parse(value);
            }
            catch (ParseException pe2) {
                // use given argument locale to create new NumberFormat
                if (null != locale && locale != Locale.US) {
                    try {
                        return  NumberFormat.getNumberInstance(locale).parse(value);
                    }
                    catch (ParseException ignore) {

                    }
                }
            }
        }
        // This is reached when every attempt fails or when no extra locale applies.
        throw new IllegalArgumentException("Not a Number: '" + value + "'");
    }
    /**
     * Converts the given Number to a String according to our number conventions.
     *
     * @param number the number to convert to String
     * @param numberOfDecimals the maximum number of fraction digits to use
     * @return the string representation of the number
     */
    public static String numberToString(Number number, int numberOfDecimals) {
        // Each thread has its own DecimalFormat, so setting the fraction digits and formatting in
        // sequence does not race with other threads. The setting persists on that thread until the
        // next call changes it.
        DataType.DF.get().setMaximumFractionDigits(numberOfDecimals);
        return DataType.DF.get().format(number);
    }

    private static boolean toBoolean(String value) {
        // Matching is case-insensitive, and only true, false, 1 and 0 are accepted; surrounding
        // spaces are not trimmed.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        else if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        else if ("1".equalsIgnoreCase(value)) {
            return true;
        }
        else if ("0".equalsIgnoreCase(value)) {
            return false;
        }
        throw new IllegalArgumentException("Not a Boolean: '" + value + "'");
    }

    private static Date toDate(String value) {
        Date date = null;
        if (null != value) {
            // CalendarUtil returning null marks an unparseable value, and it is turned into the
            // same IllegalArgumentException used for other parse failures.
            date = new CalendarUtil().parseDate(value.toString());
        }
        if (null == date) {
            throw new IllegalArgumentException("Not a Date: '" + value + "'");
        }
        return date;
    }

    private static DateTime toDateTime(String value) {
        DateTime datetime = null;
        if (null != value) {
            datetime = new CalendarUtil().parseDateTime(value.toString());
        }
        if (null == datetime) {
            throw new IllegalArgumentException("Not a DateTime: '" + value + "'");
        }
        return datetime;
    }

    /**
     * Serialize the given value to String. If it cannot be serialized, we return null.
     *
     * @param value the value to be serialized
     * @return the serialized object or null
     */
    public String serialize(Object value) {
        if (SpecialValue.isNull(value)) {
            return null;
        }
        // A String is returned unchanged for every type, even when it does not match the type.
        if (value instanceof String) {
            return (String) value;
        }
        // A value that does not match the type yields null instead of an exception.
        switch (this) {
            case NUMBER:
                if (value instanceof Number) {
                    return value.toString();
                }
                break;
            case DATETIME:
                if (value instanceof Date) {
                    return CalendarUtil.getDefaultDateTimeFormat().format((Date)value);
                }
                else if (value instanceof DateTime) {
                    return CalendarUtil.getDefaultDateTimeFormat().format(((DateTime) value).toDate());
                }
                break;
            case DATE:
                if (value instanceof Date) {
                    return CalendarUtil.getDefaultDateFormat().format((Date)value);
                }
                break;
            case STRING:
            case LOB:
                return value.toString();
            case BOOLEAN:
                if (value instanceof Boolean) {
                    return Boolean.toString((Boolean)value);
                }
                break;
            case LONG:
                if (value instanceof Long) {
                    return value.toString();
                }
                break;
            default:
                // UNKNOWN values are not serialized
                break;

        }
        return null;
    }

    /**
     * Reverts the serialization of the given String literal
     *
     * @param sValue the string literal
     * @return the corresponding DataValue
     */
    public Object deserialize(String sValue) {
        // This inherits parse behavior, so an empty string becomes null for non-STRING types and
        // STRING values come back trimmed.
        return parse(sValue);
    }

    /**
     * Checks, if the given Object has the corresponding DataType of this Datatype.
     *
     * @param value the object to be checked
     * @return true, if the fits to the Datatype; false if not
     */
    public boolean isAssignable(Object value) {
        // Null-like values fit every type.
        if (SpecialValue.isNull(value)) {
            return true;
        }
        switch (this) {
            case NUMBER:
                return DataType.isNumber(value);
            case DATETIME:
                return DataType.isDateTime(value);
            case DATE:
                return DataType.isDate(value);
            case STRING:
            case LOB:
            case UNKNOWN:
                return true;
            case BOOLEAN:
                return DataType.isBoolean(value);
            case LONG:
                return DataType.isLong(value);
            default:
                return false;
        }
    }

    public boolean isNumeric() {
        return NUMBER.equals(this);
    }

    public boolean isTime() {
        return DATE == this || DATETIME == this;
    }
    /**
     * Maps the given class to a DataType.
     *
     * @param clazz the class to be mapped
     * @return the DataType, the class is mapped to
     */
    public static DataType toDataType(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        if (String.class.isAssignableFrom(clazz)) {
            return DataType.STRING;
        }
        else if (Number.class.isAssignableFrom(clazz)) {
            return DataType.NUMBER;
        }
        else if (Boolean.class.isAssignableFrom(clazz)) {
            return DataType.BOOLEAN;
        }
        else if (Date.class.isAssignableFrom(clazz)) {
            return DataType.DATE;
        }
        else if (DateTime.class.isAssignableFrom(clazz)) {
            return DataType.DATETIME;
        }
        else if (Long.class.isAssignableFrom(clazz)) {
            return DataType.LONG;
        }
        return null;
    }

    /**
     * Resolves a value to a datatype by looking at the value's type.
     *
     * @param value the value to evaluate
     * @param preferred the preferred datatype
     * @return a datatype
     */
    public static DataType toDataType(Object value, DataType preferred) {
        // If we get an explicit string, the string should be returned.
        if (value == null || DataType.STRING == preferred) {
            return preferred;
        }

        Boolean isNumber = null;
        Boolean isBool = null;
        Boolean isDate = null;
        Boolean isDateTime = null;

        // preferred given and it parses fine
        if (preferred != null) {
            // Only NUMBER, DATETIME, DATE and BOOLEAN may be preferred; any other non-null
            // preference throws even when the value would fit.
            switch (preferred) {
                case NUMBER:
                    isNumber = DataType.isNumber(value);
                    if (isNumber) {
                        return preferred;
                    }
                    break;
                case DATETIME:
                    isDateTime = DataType.isDateTime(value);
                    if (isDateTime) {
                        return preferred;
                    }
                    break;
                case DATE:
                    isDate = DataType.isDate(value);
                    if (isDate) {
                        return preferred;
                    }
                    break;
                case BOOLEAN:
                    isBool = DataType.isBoolean(value);
                    if (isBool) {
                        return preferred;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported preferred DataType: "
                                                                         + preferred);
            }
        }
        // preferred parsing has failed or no preferred is given, we try a default order
        if (isNumber == null) {
            isNumber = DataType.isNumber(value);
        }
        if (isNumber) {
            return NUMBER;
        }
        if (isBool == null) {
            isBool = DataType.isBoolean(value);
        }
        if (isBool) {
            return BOOLEAN;
        }
        if (isDate == null) {
            isDate = DataType.isDate(value);
        }
        if (isDate) {
            return DATE;
        }
        if (isDateTime == null) {
            isDateTime = DataType.isDateTime(value);
        }
        if (isDateTime) {
            return DATETIME;
        }
        return STRING;
    }

    /**
     * These predicates run a full parse and report only whether it threw IllegalArgumentException.
     * Null-like values and empty strings parse without an error, so they return true.
     */
    public static boolean isBoolean(Object value) {
        try {
            BOOLEAN.parse(value);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    public static boolean isDate(Object value) {
        try {
            DATE.parse(value);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    public static boolean isDateTime(Object value) {
        try {
            DATETIME.parse(value);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    public static boolean isNumber(Object value) {
        try {
            NUMBER.parse(value);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    public static boolean isLong(Object value) {
        try {
            LONG.parse(value);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

}
