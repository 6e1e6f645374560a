/*
 * Checks how DataType turns text and other objects into typed values and back. parse handles
 * numbers, longs, booleans, strings and dates, serialize writes dates as ISO text, and format
 * rounds numbers. The @BeforeAll hook pins the FORMAT locale to US for the whole class and the
 * @AfterAll hook puts it back, so results don't depend on the machine's settings.
 */
package net.galsazo.common.api.pa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DataTypeTest {

    /**
     * Holds the FORMAT locale in effect before the tests so that restoreLocale can reset it; it is
     * static because JUnit runs both hooks as static methods.
     */
    private static Locale formatLocale;

    @BeforeAll
    static void usLocale() {
        formatLocale = Locale.getDefault(Locale.Category.FORMAT);
        Locale.setDefault(Locale.Category.FORMAT, Locale.US);
    }

    @AfterAll
    static void restoreLocale() {
        Locale.setDefault(Locale.Category.FORMAT, formatLocale);
    }

    @Test
    void numbersParseFromTextIncludingScientificNotation() {
        assertEquals(0, new BigDecimal("1.5").compareTo((BigDecimal) DataType.NUMBER.parse("1.5")));
        // Scientific notation is accepted: 1e+3 gives a value equal to 1000 under compareTo, which
        // ignores scale.
        assertEquals(0, new BigDecimal("1000").compareTo((BigDecimal) DataType.NUMBER.parse("1e+3")));
        assertEquals(7L, DataType.LONG.parse(7));
        assertEquals(12L, DataType.LONG.parse("12"));
        assertThrows(IllegalArgumentException.class, () -> DataType.NUMBER.parse("abc"));
        // LONG refuses text with a fraction rather than truncating it to 1.
        assertThrows(IllegalArgumentException.class, () -> DataType.LONG.parse("1.5"));
    }

    @Test
    void emptyTextIsNullExceptForStringsWhichAreTrimmedAndCut() {
        assertNull(DataType.NUMBER.parse(""));
        assertNull(DataType.DATE.parse(""));
        assertEquals("", DataType.STRING.parse(""));
        assertEquals("abc", DataType.STRING.parse("  abc "));
        // A 300-character string comes back cut to its first 255 characters.
        assertEquals(255, ((String) DataType.STRING.parse("x".repeat(300))).length());
    }

    @Test
    void booleansAcceptTrueFalseOneZeroAndYN() {
        assertEquals(true, DataType.BOOLEAN.parse("Y"));
        assertEquals(false, DataType.BOOLEAN.parse("n"));
        assertEquals(true, DataType.BOOLEAN.parse("1"));
        assertEquals(false, DataType.BOOLEAN.parse("FALSE"));
        assertThrows(IllegalArgumentException.class, () -> DataType.BOOLEAN.parse("maybe"));
    }

    @Test
    void datesParseAndSerializeInIsoForm() {
        Date date = (Date) DataType.DATE.parse("2024-03-01");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        assertEquals(2024, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals("2024-03-01", DataType.DATE.serialize(date));
        // NUMBER yields null for a Date instead of throwing.
        assertNull(DataType.NUMBER.serialize(date));
        assertThrows(IllegalArgumentException.class, () -> DataType.DATE.parse("not a date"));
    }

    @Test
    void numbersFormatToFifteenSignificantDigits() {
        // assertEquals on BigDecimal compares scale too, so 1.5 must come back as 1 followed by 14
        // decimals, 15 significant digits in all.
        assertEquals(new BigDecimal("1.50000000000000"), DataType.NUMBER.format(1.5));
        // Twenty significant digits are rounded to 15: the fraction .67891 rounds the last kept
        // digit, 5, up to 6.
        assertEquals(new BigDecimal("123456789012346"), DataType.NUMBER.format(new BigDecimal("123456789012345.67891")));
        // A value that is not a number passes through unchanged.
        assertEquals("n/a", DataType.NUMBER.format("n/a"));
    }
}
