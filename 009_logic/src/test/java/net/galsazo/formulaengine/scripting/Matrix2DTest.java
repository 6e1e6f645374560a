/*
 * Exercises Matrix2D on five rows, sku P1 to P5 with prices 10 to 50: column lookup, search by
 * value, Excel-style statistics and in-place edits. Each test builds a fresh matrix through
 * prices, so edits made in one test don't leak into another.
 */
package net.galsazo.formulaengine.scripting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.service.DMUtil;

import org.junit.jupiter.api.Test;

class Matrix2DTest {

    /**
     * Builds a two-column matrix whose price column holds the BigDecimal values 10, 20, 30, 40 and
     * 50 in row order.
     */
    private static Matrix2D prices() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            rows.add(Map.of("sku", "P" + i, "price", BigDecimal.valueOf(i * 10L)));
        }
        return Matrix2D.fromListOfMaps(List.of("sku", "price"), rows);
    }

    @Test
    void columnsAreFoundByLabelOrPrefixAndTyped() {
        Matrix2D m = prices();
        // A label prefix is enough: pri finds price at zero-based index 1.
        assertEquals(1, m.getColumn("pri"));
        assertArrayEquals(new long[]{1, 0}, m.getColumns(List.of("price", "sku")));
        assertEquals(DataType.NUMBER, m.getColumnDataType("price"));
        // The column values start with the label, followed by the prices of the selected rows 0
        // and 1.
        assertEquals(List.of("price", BigDecimal.valueOf(10L), BigDecimal.valueOf(20L)), m.selectRows(0, 1).getColumnValues(1));
        assertThrows(IllegalArgumentException.class, () -> m.getColumn("cost"));
        // Five rows hold indexes 0 to 4, so row 5 is out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> m.selectRow(5));
    }

    @Test
    void searchFindsRowsByValueInAOneBasedColumn() {
        Matrix2D m = prices();
        // search counts columns from one, so 2 is price; 30.0 matches the stored 30 despite its
        // different scale, and row index 2 is returned.
        assertEquals(2, m.search(new BigDecimal("30.0"), 2));
        assertEquals(-1, m.search(new BigDecimal("35"), 2));
        // Each searched value gets its own row index, or -1 where it is absent.
        assertArrayEquals(new long[]{4, -1, 0}, m.search(List.of("P5", "X", "P1"), 1));
    }

    @Test
    void statisticsFollowTheExcelDefinitions() {
        Matrix2D m = prices();
        // With n = 5 the rank is the fraction times (n - 1): 25 percent gives 1.0, the second
        // price, 20; 30 percent gives 1.2, so 20 + 0.2 × 10 = 22.
        assertEquals(0, new BigDecimal("20").compareTo(m.getPercentileValue(1, 25)));
        assertEquals(0, new BigDecimal("22").compareTo(m.getPercentileValue(1, 30)));
        // Two of the four steps lie below 30, so its rank is 2/4 = 0.5; 35 lies halfway between
        // the ranks of 30 (0.5) and 40 (0.75), giving 0.625.
        assertEquals(0.5, m.getExcelPercentRank(1, 30), 1e-9);
        assertEquals(0.625, m.getExcelPercentRank(1, 35), 1e-9);
        // Five evenly spaced values give an excess kurtosis of -1.2.
        assertEquals(-1.2, m.kurtosis("price"), 1e-9);
        // Squared deviations from the mean 30 sum to 1000; divided by n - 1 = 4 this gives 250,
        // whose square root is 15.8113883008419 at 13 decimals.
        assertEquals(0, new BigDecimal("15.8113883008419").compareTo(
                ((BigDecimal) m.std().getValue(0, 1)).setScale(13, java.math.RoundingMode.HALF_UP)));
        // The largest price, 50, sits at row index 4.
        assertEquals(4, m.indexOfMax().getValue(0, 1));
    }

    @Test
    void rowsChangeInPlaceAndColumnsAreAddedByMapping() {
        // Only P1 and P5 have a mapped group; the other rows get null there, as the check on row 2
        // shows.
        Matrix2D m = prices().addMappedColumn("group", "sku", Map.of("P1", "low", "P5", "high"));
        // The unknown key is ignored without an error, while the price in row 0 becomes 1.
        m.setRowValues(Map.of("price", BigDecimal.ONE, "unknown", 1), 0);
        DMUtil.FieldValues first = m.iterator().next();
        assertEquals(BigDecimal.ONE, first.get("price"));
        assertEquals("low", first.get("group"));
        assertNull(m.getValue(2, 2));
        Map<Object, Object> byKeys = m.getMap(List.of("sku", "group"), "price");
        assertEquals(BigDecimal.valueOf(50L), byKeys.get(List.of("P5", "high")));
        // Rows whose group is null are left out of the map, so only the two mapped rows remain.
        assertEquals(2, byKeys.size());
    }
}
