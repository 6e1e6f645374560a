package net.galsazo.common.util;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Manage dates and times.
 *
 */
public class CalendarUtil {

    /**
     * All Calendar.getInstance calls below use the JVM default time zone and locale. Week
     * boundaries and day starts depend on both.
     */
    private static final Logger log = LoggerFactory.getLogger(CalendarUtil.class);

    /**
     * Pattern yyyy-MM-dd'T'HH:mm:ss.
     */
    private static final String DateTimePattern = DateFormatUtils.ISO_DATETIME_FORMAT.getPattern();

    /* Preallocated formats for date an datetime. */
    private static final FastDateFormat DefaultDateTimeFormat = FastDateFormat.getInstance(DateTimePattern);
    private static final FastDateFormat DefaultDateFormat = DateFormatUtils.ISO_DATE_FORMAT;

    /*
     * Preallocated formats for date and datetime used in file names, these use compact format without separators e.g. yyyyMMdd (instead of
     * yyyy-MM-dd)
     */
    public static final FastDateFormat FILE_DATE_FORMAT = FastDateFormat.getInstance("yyyyMMdd");
    /**
     * Compact forms for file names, e.g. 20240315_142500.
     */
    public static final FastDateFormat FILE_DATETIME_FORMAT = FastDateFormat.getInstance("yyyyMMdd_HHmmss");

    /**
     * Null means use the default. The getters below apply the fallback.
     */
    private FastDateFormat dateFormat;
    private FastDateFormat dateTimeFormat;

    /**
     * Enumeration of time units.
     */
    public enum TimeUnit {
        DAY("Day"),
        WEEK("Week"),
        MONTH("Month"),
        QUARTER("Quarter"),
        YEAR("Year");

        private String name;

        private TimeUnit(String name) {
            this.name = name;
        }

        public String getName() { return name; }

        /**
         * Truncates to the first instant of the unit's period in the default zone. Returns null
         * for null.
         */
        public Date startDate(final Date date) {
            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = this == WEEK ? cal.getWeekYear() : cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int week = cal.get(Calendar.WEEK_OF_YEAR);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Resets every field. Only the fields set below survive, so YEAR falls through to
                // 1 January 00:00.
                cal.clear(); // clears hour, min, sec, and ms
                cal.set(Calendar.YEAR, year);
                switch (this) {
                    case DAY:
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        break;
                    case WEEK:
                        // The week starts on the locale's first day of week, which may lie in the
                        // previous month or year.
                        cal.set(Calendar.WEEK_OF_YEAR, week);
                        break;
                    case MONTH:
                        cal.set(Calendar.MONTH, month);
                        break;
                    case QUARTER:
                        // Zero-based month rounded down to the quarter's first month, e.g. 7
                        // (August) becomes 6 (July).
                        month = (month / 3) * 3;
                        cal.set(Calendar.MONTH, month);
                        break;
                    default: break;
                }
                return cal.getTime();
            }

            return null;
        }

        /**
         * Start of the next period minus one day, so the end is the last day at 00:00, not the
         * last instant. Example: MONTH of 2024-02-15 gives 2024-03-01, then 2024-02-29.
         */
        public Date endDate(final Date date) {
            if (date != null) {
                Date endDate = offsetDate(startDate(date), 1);
                return DAY.offsetDate(endDate, -1);
            }

            return null;
        }

        public Date offsetDate(final Date date, int offset) {
            // Returns the same Date instance, not a copy, when no shift is needed.
            if (date == null || offset == 0)
                return date;

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            switch (this) {
                case DAY:
                    cal.add(Calendar.DAY_OF_MONTH, offset);
                    break;
                case WEEK:
                    cal.add(Calendar.WEEK_OF_YEAR, offset);
                    break;
                case MONTH:
                    // Calendar.add clamps the day to the target month, e.g. 31 January + 1 month
                    // gives 29 February 2024.
                    cal.add(Calendar.MONTH, offset);
                    break;
                case QUARTER:
                    // A quarter is three months, so it shares MONTH's day clamping.
                    cal.add(Calendar.MONTH, offset * 3);
                    break;
                case YEAR:
                    cal.add(Calendar.YEAR, offset);
                    break;
                default: break;
            }
            return cal.getTime();
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Matching ignores case. A null or unknown name returns defaultValue; the unknown-name
         * case is logged at warn level.
         */
        public static TimeUnit get(String unit, TimeUnit defaultValue) {
            TimeUnit timeUnit;
            try {
                // valueOf(null) throws, and that is caught below just like an unknown name.
                timeUnit = TimeUnit.valueOf(unit == null ? null : unit.toUpperCase());
            } catch (Exception e) {
                timeUnit = null;
                log.warn("TimeUnit.get: not a valid unit: {}", unit);
            }
            return timeUnit == null ? defaultValue : timeUnit;
        }

        public static TimeUnit get(String unit) {
            return get(unit, null);
        }
    }

    /**
     * Time period is defined by its starting and ending dates.
     * The dates are clamped according to time unit, e.g. for time units smaller than day
     * hour, min, sec, msec are cleared.
     */
    public static class TimePeriod {

        @JsonProperty
        private TimeUnit timeUnit;

        @JsonProperty
        private Date startDate;

        @JsonProperty
        private Date endDate;

        /**
         * True only for the one-date constructor. Ranges keep false unless JSON sets it.
         */
        @JsonProperty
        private boolean single;

        /**
         * Lazily cached, neither serialized nor copied by the string constructor.
         */
        private TimePeriod startPeriod;
        private TimePeriod endPeriod;

        /**
         * Protected c'tor.
         */
        protected TimePeriod() {}

        public TimePeriod(Calendar cal, TimeUnit unit) {
            this(cal.getTime(), unit);
        }

        /**
         * Parses with default formats, ignoring any formats configured on a CalendarUtil
         * elsewhere. Throws ParseException for input parseTimePeriod rejects.
         */
        public TimePeriod(String timePeriodAsString) throws ParseException {
            CalendarUtil cal = new CalendarUtil();
            TimePeriod period = cal.parseTimePeriod(timePeriodAsString);
            this.timeUnit = period.timeUnit;
            this.startDate = period.startDate;
            this.endDate = period.endDate;
            this.single = period.single;
        }

        /**
         * Start and end both come from the one date, e.g. MONTH of 2024-02-15 gives [2024-02-01,
         * 2024-02-29].
         */
        public TimePeriod(Date startDate, TimeUnit unit) {
            this.timeUnit = unit;
            this.single = true;
            this.startDate = unit.startDate(startDate);
            this.endDate = unit.endDate(startDate);
        }

        /**
         * Spans whole periods from the start date's period to the end date's period. MONTH over
         * 2024-01-10 and 2024-03-05 gives [2024-01-01, 2024-03-31]. A null end date leaves the end
         * null.
         */
        public TimePeriod(Date startDate, Date endDate, TimeUnit unit) {
            this.timeUnit = unit;
            this.startDate = unit.startDate(startDate);
            this.endDate = unit.endDate(endDate);
        }

        public TimePeriod(TimePeriod startPeriod, TimePeriod endPeriod, TimeUnit unit) {
            this(startPeriod.getStartDate(), endPeriod.getEndDate(), unit);
        }

        public Date getStartDate() { return startDate; }

        public TimeUnit getTimeUnit() { return timeUnit; }

        public Date getEndDate() { return endDate; }

        @JsonIgnore
        public TimePeriod getStartPeriod() {
            // A single period is its own start and end period.
            if (startPeriod == null)
                startPeriod = single ? this : new TimePeriod(startDate, timeUnit);
            return startPeriod;
        }

        @JsonIgnore
        public TimePeriod getEndPeriod() {
            if (endPeriod == null)
                endPeriod = single ? this : new TimePeriod(endDate, timeUnit);
            return endPeriod;
        }

        /**
         * @param numberPeriods offset in periods
         * @return new TimePeriod which is <i>numberPeriods</i> periods ahead/behind this TimePeriod
         */
        @JsonIgnore
        public TimePeriod add(Integer numberPeriods) {
            // A null offset returns null, not this period. Ranges shift both raw dates, then the
            // constructor truncates them again.
            if (numberPeriods != null) {
                if (single)
                    return new TimePeriod(timeUnit.offsetDate(startDate, numberPeriods), timeUnit);

                return new TimePeriod(timeUnit.offsetDate(startDate, numberPeriods), timeUnit.offsetDate(endDate, numberPeriods), timeUnit);
            }

            return null;
        }

        @Override
        public String toString() {
            // First letter of the unit, plus S for a range, e.g. "MS[2024-01-01, 2024-03-31]" or
            // "M[2024-01-01, 2024-01-31]".
            String s = timeUnit.name().substring(0, 1);
            if (!single)
                s += "S";
            s += "[" + DefaultDateFormat.format(startDate) + ", " + (endDate == null ? null : DefaultDateFormat.format(endDate)) + "]";
            return s;
        }

    }

    /**
     * Default c'tor using default date and datetime formats.
     */
    public CalendarUtil() {}

    public CalendarUtil(FastDateFormat dateFormat, FastDateFormat dateTimeFormat) {
        this.dateFormat = dateFormat;
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Falls back to the ISO defaults when the formats were never given or were given as null.
     */
    public FastDateFormat getDateFormat() { return dateFormat == null ? getDefaultDateFormat() : dateFormat; }

    public FastDateFormat getDateTimeFormat() { return dateTimeFormat == null ? getDefaultDateTimeFormat() : dateTimeFormat; }

    /**
     * Get default date format
     * @return default date format, {@link DateFormatUtils#ISO_DATE_FORMAT}
     */
    public static FastDateFormat getDefaultDateFormat() {
        return DefaultDateFormat;
    }

    public static FastDateFormat getDefaultDateTimeFormat() {
        return DefaultDateTimeFormat;
    }

    /**
     * Get year from date, string format: "YYYY"
     */
    public String getYear(final Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return String.format("%s", cal.get(Calendar.YEAR));
        }

        return null;
    }

    /**
     * Get quarter from date, string format: "YYYY-QN" where N = 1 .. 4.
     */
    public String getQuarter(final Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // MONTH is zero-based, so August (7) gives 7 / 3 + 1 = 3, i.e. "2024-Q3".
            return String.format("%s-Q%d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) / 3 + 1);
        }

        return null;
    }

    /**
     * Get month from date, string format: "YYYY-MN" where N = 1 .. 12.
     */
    public String getMonth(final Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Zero-padded, e.g. "2024-M03", which parseTimePeriod reads back.
            return String.format("%s-M%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }

        return null;
    }

    /**
     * Get week from date, string format: "YYYY-WN" where N = 1 .. 52.
     */
    public String getWeek(final Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Uses the week year, so a late-December date in week 1 is named after the next year.
            // parseTimePeriod accepts only weeks 1 to 52, so a week 53 name does not parse back.
            return String.format("%s-W%02d", cal.getWeekYear(), cal.get(Calendar.WEEK_OF_YEAR));
        }

        return null;
    }

    /**
     * Get day from date, formatted with the date format.
     */
    public String getDay(final Date date) {
        if (date != null)
            return getDateFormat().format(date);

        return null;
    }

    /**
     * Get today's date, formatted with the date format.
     */
    public String today() { return getDay(new Date()); }

    /**
     * Get current date in default date format.
     * @return current date formatted with {@link DateFormatUtils#ISO_DATE_FORMAT}
     */
    public static String date() { return DefaultDateFormat.format(new Date()); }

    /**
     * Get current datetime in default format,
     * yyyy-MM-dd'T'HH:mm:ss
     */
    public static String time() { return DefaultDateTimeFormat.format(new Date()); }

    /**
     * Get time period from string representation: "YYYY", "YYYY-QN", etc.
     * <p>The supported formats for period id are<br>
     * <ul><li> "YYYY" - yearly period
     *     <li> "YYYY-QN" - quarterly period where N is quarter
     *     <li> "YYYY-MN" - monthly period, where N is month with value 01 - 12
     *     <li> "YYYY-WN" - weekly period, where N is week where value 01 - 52
     * </ul>
     * @param periodAsString - string representing time period
     * @return time period or {@code null} if period cannot be parsed
     */
    public TimePeriod getTimePeriod(String periodAsString) {
        // Parse failures are logged at debug level and return null instead of throwing.
        if (periodAsString != null) {
            try {
                return parseTimePeriod(periodAsString);
            } catch (ParseException pe) {
                log.debug("getTimePeriod: {}", pe.getMessage());
            }
        }
        return null;
    }

    public TimePeriod newTimePeriod(String startDateAsString, String endDateAsString, String unitAsString) {
        if (startDateAsString != null) {
            // parseDate returns null when nothing matches, and the period then has null dates.
            Date startDate = parseDate(startDateAsString);
            Date endDate = endDateAsString == null ? null : parseDate(endDateAsString);
            // A missing or unknown unit falls back to DAY.
            TimeUnit unit = TimeUnit.get(unitAsString, TimeUnit.DAY);
            return new TimePeriod(startDate, endDate, unit);
        }

        return null;
    }

    public TimePeriod newTimePeriod(String startDateAsString, String unitAsString) {
        if (startDateAsString != null) {
            Date startDate = parseDate(startDateAsString);
            TimeUnit unit = TimeUnit.get(unitAsString, TimeUnit.DAY);
            return new TimePeriod(startDate, unit);
        }

        return null;
    }

    public TimePeriod getTimePeriodByDate(String dateAsString, String unitAsString) {
        Date date = parseDate(dateAsString);
        // No default unit here. An unknown unit stays null and makes the TimePeriod constructor
        // throw NullPointerException.
        TimeUnit unit = TimeUnit.get(unitAsString);
        return new TimePeriod(date, unit);
    }

    /**
     * Get time period name
     */
    public String getTimePeriodName(TimePeriod period) {
        // The name comes from the start date only, so a range is named after its first period.
        if (period != null)
            return getTimePeriodName(period.getStartDate(), period.getTimeUnit());

        return null;
    }

    public String getTimePeriodName(final Date date, final TimeUnit unit) {
        if (date != null && unit != null) {
            switch (unit) {
            case DAY:
                return getDay(date);
            case WEEK:
                return getWeek(date);
            case MONTH:
                return getMonth(date);
            case QUARTER:
                return getQuarter(date);
            case YEAR:
                return getYear(date);
            default: break;
            }
        }
        return null;
    }

    /**
     * Get period (names) represented by starting and ending period
     */
    public List<String> getTimePeriodNames(String startPeriodAsString, String endPeriodAsString, String unitAsString) {
        // Empty rather than null when the inputs cannot be parsed.
        List<String> periodNames = new ArrayList<>();

        List<TimePeriod> timePeriods = getTimePeriods(startPeriodAsString, endPeriodAsString, unitAsString);
        if (timePeriods != null) {
            for (TimePeriod period: timePeriods) {
                periodNames.add(getTimePeriodName(period));
            }
        }

        return periodNames;
    }

    /**
     * Get time periods represented by starting and ending period
     */
    public List<TimePeriod> getTimePeriods(String startPeriodAsString, String endPeriodAsString, String unitAsString) {
        try {
            TimePeriod startPeriod = parseTimePeriod(startPeriodAsString);
            if (startPeriod == null)
                return null;
            TimePeriod endPeriod = parseTimePeriod(endPeriodAsString);
            if (endPeriod == null)
                return null;
            // Unknown units give null, which becomes an empty name list in getTimePeriodNames.
            TimeUnit unit = TimeUnit.get(unitAsString);
            if (unit == null)
                return null;
            // The unit may differ from the parsed periods' units. "2024-Q1" to "2024-Q2" with
            // MONTH yields six monthly periods.
            return getTimePeriods(startPeriod.startDate, endPeriod.endDate, unit);
        } catch (ParseException pe) {
            log.info("getPeriods: parsing error: {}", pe.getMessage());
        }
        return null;
    }

    public List<TimePeriod> getTimePeriods(final Date startDate, final Date endDate, final TimeUnit unit) {
        List<TimePeriod> periods = new ArrayList<>();
        if (startDate != null && endDate != null && unit != null) {
            Date date = startDate;
            // Inclusive of the end date. Each step adds one unit to the previous raw date, and
            // each period is truncated on its own.
            while (date.compareTo(endDate) <= 0) {
                TimePeriod period = new TimePeriod(date, unit);
                if (!periods.contains(period))
                    periods.add(period);
                date = unit.offsetDate(date, 1);
            }
        }
        return periods;
    }

    /**
     * Get starting date of a time period represented by a period (as string).
     */
    public Date getStartDate(String period) {
        if (period != null) {
            try {
                return parseTimePeriod(period).getStartDate();
            } catch (ParseException pe) {
                log.debug("getStartDate: {}", pe.getMessage());
            }
        }
        return null;
    }

    /**
     * Get ending date of a time period represented by a period (as string).
     */
    public Date getEndDate(String period) {
        if (period != null) {
            try {
                return parseTimePeriod(period).getEndDate();
            } catch (ParseException pe) {
                log.debug("getEndDate: {}", pe.getMessage());
            }
        }
        return null;
    }

    /**
     * Offset period by given number of units.
     * @param period string representation of the time period
     */
    public String add(String period, int number, String unit) {
        if (period != null && unit != null) {
            try {
                TimePeriod timePeriod = parseTimePeriod(period);
                // An unknown unit makes valueOf throw IllegalArgumentException. Only
                // ParseException is caught here, so it reaches the caller.
                TimeUnit timeUnit = TimeUnit.valueOf(unit.toUpperCase());
                Date offsetDate = timeUnit.offsetDate(timePeriod.getStartDate(), number);
                // Offsets the start date, but names the result in the parsed period's own unit.
                // add("2024-M01", 1, "quarter") gives "2024-M04".
                switch (timePeriod.getTimeUnit()) {
                case DAY:
                    return getDateFormat().format(offsetDate);
                case WEEK:
                    return getWeek(offsetDate);
                case MONTH:
                    return getMonth(offsetDate);
                case QUARTER:
                    return getQuarter(offsetDate);
                case YEAR:
                    return getYear(offsetDate);
                default:
                    break;
                }
            } catch (ParseException pe) {
                log.debug("add: {}", pe.getMessage());
            }
        }
        return null;
    }

    /**
     * Difference between two periods is a number of days between starting and ending periods.
     */
    public long getDaysDiff(String period2, String period1) {
        if (period2 != null && period1 != null) {
            try {
                TimePeriod timePeriod2 = parseTimePeriod(period2);
                TimePeriod timePeriod1 = parseTimePeriod(period1);
                // Inclusive day count from the start of period1 to the end of period2. "2024-M01"
                // against itself gives 30 + 1 = 31. Returns 0 when either input is null or
                // unparseable.
                return Math.round((double) (timePeriod2.getEndDate().getTime() - timePeriod1.getStartDate().getTime()) / DateUtils.MILLIS_PER_DAY) + 1;
            } catch (ParseException pe) {
                log.debug("diff: {}", pe.getMessage());
            }
        }
        return 0;
    }

    /**
     * Parse string representing time period(s).
     * <p>For time periods we support following formats:<br>
     * <ul><li> "YYYY" - yearly period
     *     <li> "YYYY-QN" - quarterly period where N is quarter
     *     <li> "YYYY-MN" - monthly period, where N is month with value 01 - 12
     *     <li> "YYYY-WN" - weekly period, where N is week where value 01 - 52
     *     <li> "yyyy-MM-dd" - daily periods, the default date format suggests
     * </ul>
     * @param period - string representing time period
     * @return time period
     * @throws ParseException if period cannot be parsed for any reason
     */
    public TimePeriod parseTimePeriod(String period) throws ParseException {
        try {
            /* Minimum period name is 4 - "YYYY", and must start with year value >= 1970. */
            if (period != null && period.length() >= 4) {
                try {
                    int year = Integer.parseInt(period.substring(0, 4));
                    if (year >= 1970) {
                        Calendar cal = Calendar.getInstance();
                        if (period.length() == 4) {
                            // Milliseconds left over from getInstance are cleared by
                            // TimeUnit.startDate inside the constructor.
                            cal.set(year, 0, 1, 0, 0, 0);
                            return new TimePeriod(cal, TimeUnit.YEAR);
                        }
                        if (period.length() >= 6 && period.charAt(4) ==  '-') {
                            char unit = period.charAt(5);
                            // A digit here means a plain date such as "2024-03-15", which goes to
                            // date parsing. Letters other than Q, M and W also fall through to
                            // date parsing.
                            if (!Character.isDigit(unit)) {
                                // An empty or non-numeric suffix, as in "2024-Q", throws
                                // NumberFormatException and falls through to date parsing.
                                int n = Integer.parseInt(period.substring(6));
                                if (unit == 'Q' && n >= 1 && n <= 4) {
                                    cal.set(year, (n - 1) * 3, 1, 0, 0, 0);
                                    return new TimePeriod(cal, TimeUnit.QUARTER);
                                }
                                if (unit == 'M' && n >= 1 && n <= 12) {
                                    cal.set(year, n - 1, 1, 0, 0, 0);
                                    return new TimePeriod(cal, TimeUnit.MONTH);
                                }
                                if (unit == 'W' && n >= 1 && n <= 52) {
                                    cal.set(year, 0, 1, 0, 0, 0);
                                    // Week n is 1 January plus n - 1 weeks. The constructor then
                                    // truncates to the locale's week start, which can fall in the
                                    // previous year.
                                    cal.add(Calendar.WEEK_OF_YEAR, n - 1);
                                    return new TimePeriod(cal, TimeUnit.WEEK);
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // not a number - let the daily date parsing handle this
                }
                // Reached for every string not matched above, including out-of-range units such as
                // "2024-Q5".
                final Date date = parseDate(period);
                if (date == null) {
                    final DateTime dateTime = parseDateTime(period);
                    if (dateTime != null) {
                        // extract the date part out of the date time, implicitly trim time to zero
                        return new TimePeriod(dateTime.toDate(), TimeUnit.DAY);
                    }
                } else {
                    return new TimePeriod(date, TimeUnit.DAY);
                }
            }
        } catch (IllegalArgumentException e) {
            // invalid input, reported below as a ParseException
        }
        // The rejected input becomes the message, with error offset 0. Null input also ends here.
        throw new ParseException(period, 0);
    }

    /**
     * Get date from string.
     * @param dateAsString - string representing date
     * @return date represented by string
     */
    public Date parseDate(String dateAsString) {
        Date date = null;
        try {
            //
            // Note: don't use apache FastDateFormat in parse method
            //
            date = new SimpleDateFormat(getDateFormat().getPattern()).parse(dateAsString);
        } catch (ParseException e) {
            // Falls back to full datetime parsing. Returns null when no parser accepts the text.
            final DateTime dt = parseDateTime(dateAsString);
            if (dt != null) {
                return dt.toDate();
            }
        }
        return date;
    }

    /**
     * Try to parse given datetime string.
     *
     * @param datetimeAsString - string representing date time
     * @return date represented by string
     */
    public DateTime parseDateTime(String datetimeAsString) {
        DateTime datetime = null;
        try {
            //
            // Note: don't use apache FastDateFormat in parse method
            //
            final Date date = new SimpleDateFormat(getDateTimeFormat().getPattern()).parse(datetimeAsString);
            datetime = new DateTime(date);
        } catch (ParseException | IllegalArgumentException e) {
            try {
                final org.pojava.datetime.DateTime pojavaDateTime = org.pojava.datetime.DateTime.parse(datetimeAsString);
                datetime = new DateTime(pojavaDateTime.toDate());
            } catch (Exception e3) {
                DateTime jodaDateTime = null;
                try {
                    jodaDateTime = DateTime.parse(datetimeAsString);
                    if (jodaDateTime == null) {
                        throw new IllegalArgumentException();
                    }
                    datetime = jodaDateTime;
                } catch (Exception e2) {
                    // Logs the pojava failure message. Returns null when all three parsers fail.
                    log.debug("parseDate: invalid datetime '{}': {}", datetimeAsString, e3.getMessage());
                }
            }
        }
        return datetime;
    }
}
