/*
 * Runs a logic's preset against a local partition and saves that run as the expected results. It
 * then checks saved against fresh results, before and after the preset's product changes.
 */
package net.galsazo.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.galsazo.logic.core.Utils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Regression-test a logic: the results saved for a preset against a fresh run of the preset.
 */
class LogicTesterTest {

    @TempDir
    Path module;
    PartitionFixture fixture;
    String userDir;

    @BeforeEach
    void setUp() throws Exception {
        fixture = new PartitionFixture(module);
        userDir = System.getProperty("user.dir");
        // The tester runs with user.dir set to the temporary module, where the fixture wrote
        // config.json and the logic; tearDown restores the old value and stops the server.
        System.setProperty("user.dir", module.toString());
    }

    @AfterEach
    void tearDown() {
        System.setProperty("user.dir", userDir);
        fixture.server.stop();
    }

    /**
     * String.valueOf makes a null element result compare as the text "null".
     */
    private static String result(Map<String, ?> results, String element) {
        return String.valueOf(((net.galsazo.logic.core.model.FormulaErrorElementResult) results.get(element)).getElementResult());
    }

    @Test
    void savedResultsMatchAFreshRunUntilThePresetChanges() throws Exception {
        // The login is kept in the in-memory credential store, where config.json partitions find it.
        fixture.partition();
        LogicTester tester = new LogicTester("QA", "p1", "CalculationLogic/Pricing");
        Files.createDirectories(fixture.logicDir.resolve("results"));
        // The first fresh run is written as the saved results, so every element must match right
        // after they are loaded.
        Files.writeString(fixture.logicDir.resolve("results/default.json"),
                Utils.getObjectMapper().writeValueAsString(tester.getActualResults("default")));

        tester.loadResults("default");
        for (String element : new String[]{"Label", "Quantity", "Total"}) {
            assertEquals(result(tester.getSavedResults(), element), result(tester.getCurrentResults(), element));
        }

        // Swapping the preset's product changes Label, while Total is Quantity times 10, 3 * 10 =
        // 30, both times.
        Files.writeString(fixture.logicDir.resolve("parameters/default.json"), Files.readString(fixture.logicDir
                .resolve("parameters/default.json")).replace("MB-100", "RB-100"));
        tester.setActualResults("default");
        assertNotEquals(result(tester.getSavedResults(), "Label"), result(tester.getCurrentResults(), "Label"));
        assertEquals(result(tester.getSavedResults(), "Total"), result(tester.getCurrentResults(), "Total"));
    }
}
