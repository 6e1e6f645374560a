/*
 * Converts PA column values between raw input and the Java object each data type holds. parse
 * normalises input and throws IllegalArgumentException when the input does not fit. format limits
 * numeric precision, serialize renders a typed value as a string, and deserialize feeds a string
 * back through parse. The static isX checks treat a parse exception as "no". toDataType(Object,
 * DataType) uses those checks to infer a type: it tries the preferred type first, then number,
 * boolean, date and datetime, and falls back to STRING. Number text is parsed through per-thread,
 * per-locale NumberFormat caches.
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
     * The name must be a String that matches a constant exactly, including case; anything else
     * gives null.
     */
    public static DataType get(Object dataType) {
        if (dataType == null || !(dataType instanceof String)) {
            return null;
        }

        try {
            return DataType.valueOf((String) dataType);
        } catch (IllegalArgumentException e) {
            //just returning null - any other fail() behaviour is left up to the calling code
            return null;
        }
    }

    /**
     * Only DATETIME and NUMBER change the value. Null and values of every other type are returned
     * unchanged.
     */
    public Object format(Object value) {
        if (value != null) {
            switch (this) {
                case DATETIME: {
                    if (value instanceof Date) {
                        // A java.util.Date becomes a Joda DateTime in the default time zone.
                        value = new DateTime(value);
                    }
                    break;
                }
                case NUMBER: {
                    // NaN has no BigDecimal form, so it is returned early without attempting the
                    // conversion.
                    if (value instanceof Double && Double.isNaN((Double) value)) {
                        return value;
                    }
                    final BigDecimal bd;
                    if (value instanceof BigDecimal) {
                        bd = (BigDecimal) value;
                    } else {
                        try {
                            // Non-BigDecimal values go through toString, so Double 0.1 becomes
                            // BigDecimal 0.1 rather than its binary expansion. Text that is not a
                            // number comes back unchanged.
                            bd = new BigDecimal(value.toString());
                        } catch (NumberFormatException nfe) {
                            return value;
                        }

                    }
                    // keep 15 most significant digits for display and internal calculation
                    // eg 3450000000000 (13 digits) is good but 3450000000000.050000032458235 (28 sd) gets cut to 3450000000000.05
                    int scale = 15 - bd.precision() + bd.scale();
                    // setScale can also pad or use a negative scale. For 1.23456 (precision 6,
                    // scale 5), the scale becomes 14, giving 1.23456000000000. For the 19-digit
                    // integer 1234567890123456789, the scale becomes -4, which rounds to
                    // 1.234567890123457E+18.
                    value = bd.setScale(scale, RoundingMode.HALF_UP);
                    break;
                }
            }
        }
        return value;
    }

    public Object parse(Object value) {
        return parse(value, null);
    }

    /**
     * Values that SpecialValue.isNull accepts are returned as they are. Otherwise every type
     * except STRING turns an empty string into null.
     */
    public Object parse(Object value, Locale locale) {
        Object parsedVal = null;
        if (SpecialValue.isNull(value)) {
            parsedVal = value;
        } else {
            //STRING is the only thing where empty string value makes sense
            //especially with pivot tables, it is usually a grouping category for "no value" (i.e. not a zero)
            //perhaps all uses of this method where an empty string "" changes to null should be checked
            if (this != STRING && "".equals(value)) return null;
            switch (this) {
                case STRING:
                    // Text is trimmed, then cut to its first 255 characters; a 300-character
                    // string keeps 255.
                    String s = value.toString().trim();
                    if (s.length()>255) s = s.substring(0, 255);
                    parsedVal = s;
                    break;
                case LOB:
                case UNKNOWN:
                    // LOB and UNKNOWN keep the full text, with no trimming or length limit.
                    parsedVal = value.toString();
                    break;
                case NUMBER:
                    // Any Number is kept as it is, so an Integer stays an Integer rather than
                    // becoming a BigDecimal. The string "NaN" becomes Double.NaN. Other text goes
                    // through toNumber, and the Long or Double it returns is rebuilt as a
                    // BigDecimal from its string form.
                    if (value instanceof Number) {
                        parsedVal = value;
                    } else if ("NaN".equals(value)) {
                        parsedVal = Double.NaN;
                    } else {
                        parsedVal = NumberUtils.createBigDecimal(toNumber(value.toString(), locale).toString());
                    }
                    break;
                case LONG:
                    if (value instanceof Long) {
                        parsedVal = value;
                    } else if (value instanceof Integer) {
                        // An Integer is widened to long. Other inputs are parsed as text: "2"
                        // gives 2L, while Double 2.7 gives "2.7", which createLong rejects with
                        // NumberFormatException. That exception is an IllegalArgumentException, so
                        // isLong reports false.
                        parsedVal = (long) ((Integer) value).intValue();
                    } else {
                        parsedVal = NumberUtils.createLong(toNumber(value.toString(), locale).toString());
                    }
                    break;
                case DATE:
                    // Number types other than Long fall through with parsedVal still null, so
                    // parse returns null for them instead of throwing.
                    if (value instanceof Date) {
                        parsedVal = value;
                    } else if (value instanceof Long) {
                        parsedVal = new Date((Long) value);
                    } else if (value instanceof DateTime) {
                        parsedVal = ((DateTime) value).toDate(); // ensure a Date gets returned (not DateTime)
                    } else if (value instanceof Number) {
                        //unexpected date value
                    } else {
                        parsedVal = toDate(value.toString());
                    }
                    break;
                case DATETIME:
                    // Mirrors the DATE branch, but produces a Joda DateTime.
                    if (value instanceof DateTime) {
                        parsedVal = value;
                    } else if (value instanceof Long) {
                        parsedVal = new DateTime(new Date((Long) value));
                    } else if (value instanceof Date) {
                        parsedVal = new DateTime(value);
                    } else if (value instanceof Number) {
                        //unexpected datetime value
                    } else {
                        parsedVal = toDateTime(value.toString());
                    }
                    break;
                case BOOLEAN:
                    if (value instanceof Boolean) {
                        parsedVal = value;
                    } else {
                        parsedVal = toBoolean(value.toString());
                    }
                    break;
                // Every constant has its own case above, so this is reached only by a constant
                // added without one.
                default:
                    throw new IllegalArgumentException("Cannot parse'" + value + "' to " + this);
            }
        }
        log.trace("parsed '{}' as {} to {}", value, this, parsedVal);
        return parsedVal;
    }

    /**
     * The order is the caller's locale, if any, then the thread's default FORMAT locale, then
     * Locale.US. The first one that parses wins. NumberFormat.parse stops at the first character
     * it cannot read, so "12abc" parses as 12.
     */
    private static Number toNumber(String value, Locale locale) {
        // The default FORMAT locale is read on each call, so a change to it affects the next
        // parse.
        Locale defaultLocale = Locale.getDefault(Locale.Category.FORMAT);
        if (locale != null) {
            try {
                return NF.get().getUnchecked(locale).parse(value);
            } catch (ParseException pe0) {
                // fall back to the default and US locales below
            }
        }
        try {
            return NF.get().getUnchecked(defaultLocale).parse(value);
        } catch (ParseException pe1) {
            if (defaultLocale != Locale.US) {
                try {
                    return NF.get().getUnchecked(Locale.US).parse(value);
                } catch (ParseException pe2) {
                    if (locale != null && locale != Locale.US && locale != defaultLocale) {
                        //lastly try user's prefered locale
                        try {
                            return NF.get().getUnchecked(locale).parse(value);
                        } catch (ParseException pe3) {
                           //do nothing
                        }
                    }
                }
            }
        }
        // Using IllegalArgumentException lets the NUMBER and LONG failures reach the catch blocks
        // in isNumber and isLong.
        throw new IllegalArgumentException("Not a Number: '" + value + "'");
    }

    /**
     * Each thread gets its own DecimalFormat because the instance is reconfigured on every use. It
     * always writes '.' as the decimal separator and is used only by numberToString.
     */
    private static final ThreadLocal<DecimalFormat> DF = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            DecimalFormat df = new DecimalFormat();
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            dfs.setNaN("NaN");
            dfs.setInfinity("Infinity");
            // With grouping turned off, 1234567 prints as "1234567", with no separators.
            df.setGroupingUsed(false);
            df.setRoundingMode(RoundingMode.HALF_UP);
            df.setDecimalFormatSymbols(dfs);
            return df;
        }
    };

    /**
     * Each thread keeps its own cache of up to 100 locale-specific NumberFormat instances, since
     * one instance cannot be shared between threads. Each entry is created on first use through
     * getUnchecked.
     */
    private static final ThreadLocal<LoadingCache<Locale, NumberFormat>> NF = ThreadLocal.withInitial(
            () -> CacheBuilder.newBuilder()
                    .maximumSize(100)
                    .build(new CacheLoader<Locale, NumberFormat>() {
                        @Override
                        public NumberFormat load(Locale locale) {
                            return NumberFormat.getNumberInstance(locale);
                        }
                    }));

    /**
     * The maximum number of fraction digits is set again on every call, because the same
     * per-thread instance serves every call on that thread. For example, BigDecimal 1234.5678 with
     * 2 decimals gives "1234.57", and 1.5 with 0 decimals rounds half up to "2".
     */
    public static String numberToString(Number number, int numberOfDecimals) {
        DataType.DF.get().setMaximumFractionDigits(numberOfDecimals);
        return DataType.DF.get().format(number);
    }

    /**
     * Matching is case-insensitive for "true" and "false" and also accepts "1" and "0". Any other
     * text, such as "yes", throws.
     */
    private static boolean toBoolean(String value) {
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        if ("1".equalsIgnoreCase(value)) return true;
        if ("0".equalsIgnoreCase(value)) return false;

        throw new IllegalArgumentException("Not a Boolean: '" + value + "'");
    }

    /**
     * When CalendarUtil returns null, this is turned into IllegalArgumentException, so isDate sees
     * a failure rather than a null.
     */
    private static Date toDate(String value) {
        Date date = null;
        if(value!=null){
            date = new CalendarUtil().parseDate(value);
        }
        if (date == null) {
            throw new IllegalArgumentException("Not a Date: '" + value + "'");
        }
        return date;
    }

    private static DateTime toDateTime(String value) {
        DateTime datetime = null;
        if(value!=null){
            datetime = new CalendarUtil().parseDateTime(value.toString());
        }
        if (datetime == null) {
            throw new IllegalArgumentException("Not a DateTime: '" + value + "'");
        }
        return datetime;
    }

    /**
     * Values that SpecialValue.isNull accepts give null, and a String is returned as it is
     * whatever the type. Otherwise only an object that matches the type is rendered: a mismatch,
     * such as an Integer for DATE, gives null, and UNKNOWN gives null for every non-String value.
     */
    public String serialize(Object value) {
        if (SpecialValue.isNull(value)) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        switch (this) {
            case BOOLEAN:
                if (value instanceof Boolean) {
                    return Boolean.toString((Boolean) value);
                }
                break;
            case DATE:
                if (value instanceof Date) {
                    return CalendarUtil.getDefaultDateFormat().format((Date) value);
                }
                break;
            case DATETIME:
                if (value instanceof Date) {
                    return CalendarUtil.getDefaultDateTimeFormat().format((Date) value);
                }
                if (value instanceof DateTime) {
                    return CalendarUtil.getDefaultDateTimeFormat().format(((DateTime) value).toDate());
                }
                break;
            case NUMBER:
                if (value instanceof Number) {
                    // BigDecimal.toString uses exponent notation for a negative scale, so a value
                    // shortened by format can serialise as 1.234567890123457E+18.
                    return value.toString();
                }
                break;
            case LONG:
                if (value instanceof Long) {
                    return value.toString();
                }
                break;
            case STRING:
            case LOB:
                return value.toString();
        }
        return null;
    }

    /**
     * Parsing uses no locale, so the round trip is not always exact: STRING text is trimmed and
     * cut to 255 characters, and an Integer 5 stored as NUMBER comes back as BigDecimal 5.
     */
    public Object deserialize(String sValue) {
        return parse(sValue);
    }

    /**
     * Values that SpecialValue.isNull accepts fit every type, and STRING, LOB and UNKNOWN accept
     * anything. The other types try a parse, so the text "12" is assignable to NUMBER.
     */
    public boolean isAssignable(Object value) {
        if (SpecialValue.isNull(value)) return true;
        switch (this) {
            case BOOLEAN:
                return isBoolean(value);
            case DATE:
                return isDate(value);
            case DATETIME:
                return isDateTime(value);
            case NUMBER:
                return isNumber(value);
            case LONG:
                return isLong(value);
            case LOB:
            case STRING:
            case UNKNOWN:
                return true;
        }
        return false;
    }

    public boolean isNumeric() {
        return NUMBER.equals(this) || LONG.equals(this);
    }

    public boolean isTime() {
        return DATE == this || DATETIME == this;
    }

    /**
     * Get Datatype for given variable type
     *
     * @param clazz variable type
     * @return a Datatype or null if variable type does not match any Datatype
     */
    public static DataType toDataType(Class<?> clazz) {
        if (clazz == null)
            return null;

        // The order decides overlaps: Long and Integer are Numbers, so both map to NUMBER here.
        // Joda DateTime is not a java.util.Date, so it reaches its own branch.
        if (String.class.isAssignableFrom(clazz))
            return DataType.STRING;
        else if (Number.class.isAssignableFrom(clazz))
            return DataType.NUMBER;
        else if (Boolean.class.isAssignableFrom(clazz))
            return DataType.BOOLEAN;
        else if (Date.class.isAssignableFrom(clazz))
            return DataType.DATE;
        else if (DateTime.class.isAssignableFrom(clazz))
            return DataType.DATETIME;
        else if (Long.class.isAssignableFrom(clazz))
            return DataType.LONG;
        else
            return null;
    }

    /**
     * A null value or a STRING preference returns the preference unchanged, which is null when
     * both are null. A preferred LONG, LOB or UNKNOWN throws. For example, "1" with BOOLEAN
     * preferred gives BOOLEAN, but with no preference it gives NUMBER, because numbers are tried
     * before booleans. "true" with no preference fails the number check and gives BOOLEAN.
     */
    public static DataType toDataType(final Object value, final DataType preferred) {
        if (value == null || DataType.STRING == preferred) return preferred;

        Boolean isBool = null;
        Boolean isDate = null;
        Boolean isDateTime = null;
        Boolean isNumber = null;
        if (preferred != null) {
            switch (preferred) {
                case NUMBER:
                    isNumber = isNumber(value);
                    if (isNumber) {
                        return preferred;
                    }
                    break;
                case DATETIME:
                    isDateTime = isDateTime(value);
                    if (isDateTime) {
                        return preferred;
                    }
                    break;
                case DATE:
                    isDate = isDate(value);
                    if (isDate) {
                        return preferred;
                    }
                    break;
                case BOOLEAN:
                    isBool = isBoolean(value);
                    if (isBool) {
                        return preferred;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported preferred DataType: " + preferred);
            }
        }
        // The nullable flags let this fallback skip a check that the preferred branch has already
        // run.
        if (isNumber == null) {
            isNumber = isNumber(value);
        }
        if (isNumber) {
            return NUMBER;
        }
        if (isBool == null) {
            isBool = isBoolean(value);
        }
        if (isBool) {
            return BOOLEAN;
        }
        if (isDate == null) {
            isDate = isDate(value);
        }
        if (isDate) {
            return DATE;
        }
        if (isDateTime == null) {
            isDateTime = isDateTime(value);
        }
        if (isDateTime) {
            return DATETIME;
        }
        return STRING;
    }

    /**
     * Only IllegalArgumentException, including NumberFormatException, counts as "not this type";
     * any other exception from parse propagates.
     */
    public static boolean isBoolean(Object value) {
        try {
            BOOLEAN.parse(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isDate(Object value) {
        try {
            DATE.parse(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isDateTime(Object value) {
        try {
            DATETIME.parse(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isNumber(Object value) {
        try {
            NUMBER.parse(value);
            return true;
        } catch (IllegalArgumentException e) {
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
