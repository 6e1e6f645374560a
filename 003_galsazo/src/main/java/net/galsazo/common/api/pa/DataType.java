/*
 * Converts column values between raw input, typed Java objects and strings, using one enum
 * constant per supported value type. The parse method is the core: it turns strings and other
 * objects into the type's stored form and throws IllegalArgumentException when it cannot. The isX
 * checks and toDataType(Object, DataType) detect a type by attempting that parse and catching the
 * exception. The format method adjusts parsed values for output and serialize writes them as
 * strings. Number parsing and formatting keep their format objects in per-thread state, because
 * the JDK format classes are not thread-safe.
 */
package net.galsazo.common.api.pa;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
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
 * Data type of PA column value
 */
public enum DataType {

    /* Stored as String */
    STRING,

    /* Stored as Decimal */
    NUMBER,

    /* Stored as Date */
    DATE,

    /* Stored as Boolean */
    BOOLEAN,

    /* Stored as DateTime */
    DATETIME,

    /* CLOB */
    LOB,

    /* Internal type, stored as LONG value */
    LONG,

    /* unknown/unexpected values */
    UNKNOWN;

    private static final Logger log = LoggerFactory.getLogger(DataType.class);

    /**
     * Per-thread formatter for numberToString, set to a '.' decimal separator, no grouping and
     * HALF_UP rounding, so the output does not depend on the default locale's separators.
     */
    private static final ThreadLocal<DecimalFormat> DF = new ThreadLocal<DecimalFormat>() {
        @Override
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
     * Per-thread cache of locale-specific number parsers, capped at 100 locales per thread;
     * toNumber fetches through getUnchecked so a missing locale is built on first use.
     */
    private static final ThreadLocal<LoadingCache<Locale, NumberFormat>> NF = ThreadLocal.withInitial(
            () -> CacheBuilder.newBuilder().maximumSize(100).build(new CacheLoader<Locale, NumberFormat>() {
                @Override
                public NumberFormat load(Locale locale) {
                    return NumberFormat.getNumberInstance(locale);
                }
            })
    );

    /**
     * Returns a constant only for a String that exactly matches a constant name; valueOf is
     * case-sensitive, so "number" yields null, as do null and non-String input.
     */
    public static DataType get(Object dataType) {
        if (dataType != null) {
            if (dataType instanceof String) {
                try {
                    return DataType.valueOf((String) dataType);
                } catch (IllegalArgumentException e) {
                    //fine, not a DataType
                }
            }
        }
        return null;
    }

    /**
     * Only DATETIME and NUMBER change the value; every other type, and any value of the wrong
     * class, comes back unchanged.
     */
    public Object format(Object value){
        if (value != null) {
            switch (this) {
                case DATETIME:
                    if(value instanceof Date) {
                        return new DateTime(value);
                    }
                    break;
                case NUMBER:
                    // A NaN Double is kept as is because BigDecimal cannot represent it.
                    if (value instanceof Double && Double.isNaN((Double)value)) {
                        return value;
                    }
                    BigDecimal bd = null;
                    if (value instanceof BigDecimal) {
                        bd = (BigDecimal) value;
                    } else {
                        try {
                            bd = new BigDecimal(value.toString());
                        } catch (NumberFormatException nfe) {
                            // Text that is not a plain decimal, such as a Double infinity rendered
                            // as "Infinity", is returned unchanged.
                            return value;
                        }
                    }
                    // Rescales to 15 significant digits: 123.456 has precision 6 and scale 3, so
                    // scale becomes 15-6+3=12, giving 123.456000000000; 1.23456789012345678 has
                    // precision 18 and scale 17, so scale 14 rounds it to 1.23456789012346.
                    int scale = 15 - bd.precision() + bd.scale();
                    bd = bd.setScale(scale, RoundingMode.HALF_UP);
                    return bd;
            }
        }
        return value;
    }

    public Object parse(Object value) {
        return parse(value, null);
    }

    /**
     * Value is returned unchanged when SpecialValue.isNull accepts it. Any type except STRING maps
     * an empty string to null. Otherwise the value is converted per type, and any failure surfaces
     * as IllegalArgumentException, a class that NumberFormatException extends, so the isX checks
     * below catch both.
     */
    public Object parse(Object value, Locale locale) {
        Object parsedVal = null;
        if (SpecialValue.isNull(value)) {
            parsedVal = value;
        } else if (this != STRING && "".equals(value)) {
            return null;
        } else {
            switch (this) {
                case NUMBER:
                    // Number instances are kept in their own class, so an Integer stays an Integer
                    // rather than becoming a BigDecimal.
                    if (value instanceof  Number) {
                        parsedVal = value;
                    } else if("NaN".equals(value)){
                        parsedVal = Double.NaN;
                    } else {
                        // Text goes through the locale-aware toNumber, then through its string
                        // form into a BigDecimal; "1,5" with a German locale gives 1.5.
                        parsedVal = NumberUtils.createBigDecimal(toNumber(value.toString(), locale).toString());
                    }
                    break;
                case DATETIME:
                    if(value instanceof DateTime) {
                        parsedVal = value;
                    } else if (value instanceof Long) {
                        parsedVal = new DateTime(new Date((Long) value));
                    } else if(value instanceof Date) {
                        parsedVal = new DateTime(value);
                    } else if(value instanceof Number) {
                        //ignore value, leave as null
                    } else {
                        parsedVal = toDateTime(value.toString());
                    }
                    break;
                case DATE:
                    if(value instanceof Date) {
                        parsedVal = value;
                    } else if (value instanceof Long) {
                        parsedVal = new Date((Long) value);
                    } else if(value instanceof DateTime) {
                        parsedVal = ((DateTime)value).toDate();
                    } else if(value instanceof Number) {
                        //ignore value, leave as null
                    }else {
                        parsedVal = toDate(value.toString());
                    }
                    break;
                case STRING:
                    // Trims and keeps at most the first 255 characters, so a 300-character input
                    // is stored as its first 255. LOB and UNKNOWN below are neither trimmed nor
                    // cut.
                    String s = value.toString().trim();
                    //cut long strings
                    if (s.length() > 255) {
                        s = s.substring(0, 255);
                    }
                    parsedVal = s;
                    break;
                case BOOLEAN:
                    if(value instanceof Boolean) {
                        parsedVal = value;
                    } else {
                        parsedVal = toBoolean(value.toString());
                    }
                    break;
                case LOB:
                case UNKNOWN: //treat as String
                    parsedVal = value.toString();
                    break;
                case LONG:
                    if(value instanceof Long) {
                        parsedVal = value;
                    } else if(value instanceof Integer) {
                        parsedVal = ((Integer)value).longValue();
                    } else {
                        // The parsed number's string form must be a whole number: "12.5" parses to
                        // 12.5, whose text createLong rejects with NumberFormatException.
                        parsedVal = NumberUtils.createLong(toNumber(value.toString(), locale).toString());
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Cannot parse'" + value + "' to " + this);
            }
        }
        log.trace("parsed '{}' as {} to {}", value, this, parsedVal);
        return parsedVal;
    }


    /**
     * Tries the given locale first, if any, then the default FORMAT locale, then Locale.US if it
     * differs from the default. NumberFormat.parse reads only a leading number and ignores
     * the rest, so "12abc" yields 12. A null value throws IllegalArgumentException.
     */
    public static Number toNumber(String value, Locale locale) {
        if (value != null) {
            Locale defaultLocale = Locale.getDefault(Locale.Category.FORMAT);
            if (locale != null) {
                try {
                    // Scientific notation is upper-cased and "E+" is reduced to "E" before every
                    // attempt, so "1e+5" is parsed as "1E5".
                    return NF.get().getUnchecked(locale).parse(normalizeScientificFormat(value));
                } catch (ParseException pe0) {
                    // fall back to the default and US locales below
                }
            }
            try {
                return NF.get().getUnchecked(defaultLocale).parse(normalizeScientificFormat(value));
            } catch (ParseException pe1) {
                if (defaultLocale != Locale.US) {
                    try {
                        return NF.get().getUnchecked(Locale.US).parse(normalizeScientificFormat(value));
                    } catch (ParseException pe2) {
                        if (locale != null && locale != Locale.US && locale != defaultLocale) {
                            try {
                                return NF.get().getUnchecked(locale).parse(normalizeScientificFormat(value));
                            } catch (ParseException pe3) {
                                // we give up here because we tried everything
                            }
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("Not a Number: '" + value + "'");
    }

    /**
     * Upper-casing applies to the whole string, not only the exponent marker.
     */
    private static String normalizeScientificFormat(String value) {
        return value.toUpperCase().replace("E+", "E");
    }

    /**
     * The maximum fraction digit count is set on the shared per-thread formatter on every call, so
     * an earlier call's setting never leaks into this one. numberToString(1234.5678, 2) gives
     * "1234.57" by HALF_UP.
     */
    public static String numberToString(Number number, int numberOfDecimals) {
        DF.get().setMaximumFractionDigits(numberOfDecimals);
        return DF.get().format(number);
    }

    /**
     * Accepts true/false, 1/0 and Y/N in any letter case; anything else, including an empty
     * string, throws.
     */
    private static boolean toBoolean(String value) {
        if("true".equalsIgnoreCase(value)) {
            return true;
        }
        if("false".equalsIgnoreCase(value)) {
            return false;
        }
        if("1".equalsIgnoreCase(value)) {
            return true;
        }
        if("0".equalsIgnoreCase(value)) {
            return false;
        }
        if("N".equalsIgnoreCase(value)) {
            return false;
        }
        if("Y".equalsIgnoreCase(value)) {
            return true;
        }
        throw new IllegalArgumentException("Not a Boolean: '" + value + "'");
    }

    /**
     * A fresh CalendarUtil is created per call; a null parse result is turned into
     * IllegalArgumentException so isDate can detect failure.
     */
    private static Date toDate(String value){
        Date date = null;
        if (value != null) {
            date = new CalendarUtil().parseDate(value.toString());
        }
        if (date != null) {
            return date;
        } else {
            throw new IllegalArgumentException("Not a Date: '" + value + "'");
        }
    }

    /**
     * Same contract as toDate, using CalendarUtil's date-time parsing.
     */
    private static DateTime toDateTime(String value){
        DateTime datetime = null;
        if (value != null) {
            datetime = new CalendarUtil().parseDateTime(value.toString());
        }
        if (datetime != null) {
            return datetime;
        } else {
            throw new IllegalArgumentException("Not a DateTime: '" + value + "'");
        }
    }

    /**
     * Any String is returned unchanged, whatever the type. A non-String value whose class does not
     * match the type yields null: for example, a Boolean under NUMBER, or a DateTime under DATE.
     */
    public String serialize(Object value) {
        if(SpecialValue.isNull(value)) {
            return null;
        }

        if(value instanceof String) {
            return (String)value;
        }

        switch(this) {
            case STRING:
            case LOB:
                return value.toString();
            case NUMBER:
                if(value instanceof Number) {
                    return value.toString();
                }
                break;
            case DATETIME:
                if(value instanceof Date) {
                    return CalendarUtil.getDefaultDateTimeFormat().format((Date) value);
                } else if(value instanceof DateTime) {
                    return CalendarUtil.getDefaultDateTimeFormat().format(((DateTime) value).toDate());
                }
                break;
            case DATE:
                if (value instanceof Date) {
                    return CalendarUtil.getDefaultDateFormat().format((Date) value);
                }
                break;
            case BOOLEAN:
                if(value instanceof Boolean) {
                    return Boolean.toString((Boolean) value);
                }
                break;
            case LONG:
                if(value instanceof Long) {
                    return value.toString();
                }
                break;
        }
        return null;
    }

    /**
     * Strings are parsed without a locale, so number text goes through the default locale and then
     * Locale.US.
     */
    public Object deserialize(String sValue){
        return parse(sValue);
    }

    /**
     * The string-like types accept anything. The other types accept a value only if parse succeeds
     * on it, so a numeric string is assignable to NUMBER.
     */
    public boolean isAssignable(Object value) {
        if (SpecialValue.isNull(value)) {
            return true;
        }
        switch(this){
            case STRING:
            case LOB:
            case UNKNOWN: //treat as String
                return true;
            case DATETIME:
                return isDateTime(value);
            case DATE:
                return isDate(value);
            case NUMBER:
                return isNumber(value);
            case BOOLEAN:
                return isBoolean(value);
            case LONG:
                return isLong(value);
            default:
                return false;
        }
    }

    public boolean isNumeric() {
        return NUMBER.equals(this) || LONG.equals(this);
    }

    public boolean isTime() {
        return this == DATE || this == DATETIME ;
    }

    /**
     * Checks run in order, so Long.class, being a Number, maps to NUMBER. Subclasses of Date also
     * map to DATE. Unmatched classes and null give null.
     */
    public static DataType toDataType(Class<?> clazz) {
        if(clazz == null) {
            return null;
        }
        if(String.class.isAssignableFrom(clazz)) {
            return DataType.STRING;
        }
        if(Number.class.isAssignableFrom(clazz)) {
            return DataType.NUMBER;
        }
        if(Boolean.class.isAssignableFrom(clazz)) {
            return DataType.BOOLEAN;
        }
        if(Date.class.isAssignableFrom(clazz)) {
            return DataType.DATE;
        }
        if(DateTime.class.isAssignableFrom(clazz)) {
            return DataType.DATETIME;
        }
        if (Long.class.isAssignableFrom(clazz)) {
            return DataType.LONG;
        }
        return null;
    }

    /**
     * A null value, or a preferred type of STRING, returns the preferred type unchanged, even when
     * it is null. Preferred types LOB, LONG and UNKNOWN throw IllegalArgumentException.
     */
    public static DataType toDataType(Object value, DataType preferred) {
        if(value == null || DataType.STRING == preferred) {
            return preferred;
        }

        // Holds the preferred type's test result so the fallback chain below does not parse the
        // same value twice.
        Boolean isNumber = null, isBool = null, isDate = null, isDateTime = null;

        if(preferred != null) {
            switch (preferred) {
                case NUMBER:
                    isNumber = isNumber(value);
                    if(isNumber) {
                        return preferred;
                    }
                    break;
                case DATETIME:
                    isDateTime = isDateTime(value);
                    if(isDateTime) {
                        return preferred;
                    }
                    break;
                case DATE:
                    isDate = isDate(value);
                    if(isDate) {
                        return preferred;
                    }
                    break;
                case BOOLEAN:
                    isBool = isBoolean(value);
                    if(isBool) {
                        return preferred;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported preferred DataType: " + preferred);
            }
        }

        // Fallback order is number, boolean, date, date-time, then STRING. With no preferred type,
        // "1" becomes NUMBER even though it is also a valid boolean, while "Y" fails the number
        // test and becomes BOOLEAN.
        if(isNumber == null) {
            isNumber = isNumber(value);
        }
        if(isNumber) {
            return DataType.NUMBER;
        }

        if(isBool == null) {
            isBool = isBoolean(value);
        }
        if(isBool) {
            return DataType.BOOLEAN;
        }

        if(isDate == null) {
            isDate = isDate(value);
        }
        if(isDate) {
            return DataType.DATE;
        }

        if(isDateTime == null) {
            isDateTime = isDateTime(value);
        }
        if(isDateTime) {
            return DataType.DATETIME;
        }

        return DataType.STRING;
    }

    /**
     * Tests by attempting a parse. An empty string counts as a match, because parse maps it to
     * null without throwing; the same holds for the other type checks below.
     */
    public static boolean isBoolean(Object value) {
        try {
            BOOLEAN.parse(value);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isDate(Object value) {
        try {
            DATE.parse(value);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isDateTime(Object value) {
        try {
            DATETIME.parse(value);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isNumber(Object value) {
        try {
            NUMBER.parse(value);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isLong(Object value) {
        try {
            LONG.parse(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
