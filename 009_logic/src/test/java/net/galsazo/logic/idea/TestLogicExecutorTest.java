/*
 * Runs single Groovy expressions through TestLogicExecutor on a fixture partition and checks both
 * a value and an error case, as well as how TestResultsTableModel shows a numeric result. Each
 * test stops the fixture's server in a finally block, so the server stops even when an assertion
 * fails.
 */
package net.galsazo.logic.idea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;
import net.galsazo.testing.PartitionFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestLogicExecutorTest {

    @Test
    void groovyExpressionRunsOnThePartition(@TempDir Path module) throws Exception {
        PartitionFixture fixture = new PartitionFixture(module);
        try {
            List<FormulaErrorElementResult> results = new TestLogicExecutor().executeLogic(
                    "api.product(\"label\", \"RB-100\")", fixture.partition(), 20L);

            // The expression's value is the first result.
            assertEquals("Road bike", String.valueOf(results.get(0).getElementResult()));
            // A syntax error comes back as an error result rather than as a thrown exception.
            assertTrue(new TestLogicExecutor().executeLogic("return (", fixture.partition(), 20L).get(0).isError());
        } finally {
            fixture.server.stop();
        }
    }

    @Test
    void numericResultIsFormattedByItsFormatTypeInTheResultColumn(@TempDir Path module) throws Exception {
        PartitionFixture fixture = new PartitionFixture(module);
        try {
            List<FormulaErrorElementResult> results = new TestLogicExecutor().executeLogic("return 0.125", fixture.partition(), 20L);
            results.get(0).setFormatType("PERCENT");

            // Column 3 shows the value formatted by the result's format type: PERCENT turns 0.125
            // into 12.500 followed by a percent sign.
            assertEquals("12.500 %", new TestResultsTableModel(results).getValueAt(0, 3));
        } finally {
            fixture.server.stop();
        }
    }
}
