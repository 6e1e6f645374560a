/*
 * Exercises ResultMatrix: filling rows by position or by column map and finding them by a column
 * value, column formats and preference names, conversion to Matrix2D with its aggregates and back,
 * and the JSON form of a row-selection back-end action.
 */
package net.galsazo.server.dto.calculation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.galsazo.common.api.FieldFormatType;
import net.galsazo.formulaengine.scripting.Matrix2D;

import org.junit.jupiter.api.Test;

class ResultMatrixTest {

    @Test
    void rowsAreBuiltByPositionOrByName() {
        // The repeated "sku" is kept once, so the columns are sku and price.
        ResultMatrix matrix = new ResultMatrix("sku", "price", "sku");
        // A value past the last column is dropped.
        matrix.addRow("A", 10, "dropped");
        // A short row leaves the missing column out of its map rather than holding null.
        matrix.addRow("B");
        matrix.addRow(Map.of("sku", "C", "price", 30));

        assertEquals(List.of("sku", "price"), matrix.getColumns());
        assertEquals(Map.of("sku", "A", "price", 10), matrix.getEntries().get(0));
        assertEquals(Map.of("sku", "B"), matrix.getEntries().get(1));
        assertEquals(30, matrix.findRow("sku", "C").get("price"));
        // Row B has no price, so an absent column matches a null search value.
        assertEquals("B", matrix.findRow("price", null).get("sku"));
        // No match gives null, not an empty row.
        assertNull(matrix.findRow("sku", "Z"));
    }

    @Test
    void columnFormatsAddTheirColumnsAndPreferenceNamesAreCleaned() {
        // A formatted column not yet present is appended after the constructor's columns.
        ResultMatrix matrix = new ResultMatrix("sku")
                .withColumnFormats(Map.of("margin", FieldFormatType.PERCENT))
                .withPreferenceName("My Pref-1");

        assertEquals(List.of("sku", "margin"), matrix.getColumns());
        assertEquals(FieldFormatType.PERCENT, matrix.getColumnFormats().get("margin"));
        // The space and the hyphen are removed from the name.
        assertEquals("MyPref1", matrix.getPreferenceName());
        assertEquals("MATRIX", matrix.getResultType());
    }

    @Test
    void matrixConvertsToMatrix2DAndBack() {
        ResultMatrix matrix = new ResultMatrix("sku", "price");
        matrix.addRow("A", new BigDecimal("10"));
        matrix.addRow("B", new BigDecimal("30"));
        matrix.addRow("C", null);

        Matrix2D m2d = matrix.toMatrix2D();
        assertEquals(3, m2d.getRowCount());
        assertEquals(List.of("sku", "price"), m2d.getColumnLabels());
        assertEquals("B", m2d.getValue(1, 0));
        // C's null price adds nothing to the sum: 10 + 30 = 40, read at row 0, column 1.
        assertEquals(new BigDecimal("40"), m2d.sum().getValue(0, 1));
        assertEquals(new BigDecimal("30"), m2d.max().getValue(0, 1));
        // C's missing price is filled with 30, then rows 0 and 1 (A and B) are mapped sku to
        // price.
        assertEquals(Map.of("A", new BigDecimal("10"), "B", new BigDecimal("30")),
                m2d.replaceMissingValues("price", new BigDecimal("30")).selectRows(0, 1).getMap("sku", "price"));

        // Sorting descending on column 1 gives B (30), A (10), then C with its null price last;
        // the map renames price to Price.
        ResultMatrix back = m2d.sortRowsReverse(1).toResultMatrix(Map.of("price", "Price"));
        assertEquals(List.of("sku", "Price"), back.getColumns());
        assertEquals("B", back.getEntries().get(0).get("sku"));
        assertEquals("C", back.getEntries().get(2).get("sku"));
    }

    @Test
    void rowSelectionBackEndActionIsStoredAsAConfigurableAction() {
        ResultMatrix matrix = new ResultMatrix("sku");
        ((ResultMatrix.ResultMatrixBackEndAction) matrix.rowSelectionBackEndAction("recalc")).withLogicName("Recalc");

        JsonNode action = new ObjectMapper().valueToTree(matrix).path("backEndActions").get(0);
        assertEquals("recalc", action.path("id").asText());
        assertEquals("Recalc", action.path("parameters").path("logicName").asText());
    }
}
