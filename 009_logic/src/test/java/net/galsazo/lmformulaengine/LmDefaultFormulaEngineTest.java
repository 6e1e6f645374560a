/*
 * Runs a logic in-process with LmDefaultFormulaEngine, while its api calls are answered by a
 * partition that PartitionFixture serves. A new fixture is built in a fresh temp module before
 * each test, and its server is stopped afterwards. Most tests rewrite the Label element's Groovy
 * before creating the engine, then evaluate and read results back by element name from the
 * engine's context.
 */
package net.galsazo.lmformulaengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.util.List;
import java.nio.file.Path;

import com.googlecode.genericdao.search.Filter;

import net.galsazo.formulaengine.FormulaEngineResult;
import net.galsazo.testing.PartitionFixture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run a logic locally; its api calls go to the partition.
 */
class LmDefaultFormulaEngineTest {

    /**
     * The temp directory is the module root that the fixture builds its logic under.
     */
    @TempDir
    Path module;
    PartitionFixture fixture;

    @BeforeEach
    void setUp() throws Exception {
        fixture = new PartitionFixture(module);
    }

    @AfterEach
    void tearDown() {
        // Stopping the server after each test keeps one test's server from outliving it into the
        // next.
        fixture.server.stop();
    }

    @Test
    void logicRunsLocallyWithApiCallsAnsweredByThePartition() throws Exception {
        // The engine is given the partition, the logic folder, the module, the preset name
        // "default" and a false flag.
        LmDefaultFormulaEngine engine = new LmDefaultFormulaEngine(fixture.partition(), fixture.logicDir, module, "default", false);

        assertEquals(FormulaEngineResult.OK, engine.evaluateFormula());

        assertEquals("Mountain bike", engine.getContext().getResultValue("Label"));
        assertEquals(30, ((Number) engine.getContext().getResultValue("Total")).intValue());
    }

    @Test
    void apiCallWithExplicitArgumentsIsSentAsTheDebugCall() throws Exception {
        // The script is overwritten before the engine is constructed; its second argument names
        // product RB-100 explicitly, which the partition answers with "Road bike".
        Files.writeString(fixture.logicDir.resolve("elements/Label.groovy"), "return api.product(\"label\", \"RB-100\")");
        LmDefaultFormulaEngine engine = new LmDefaultFormulaEngine(fixture.partition(), fixture.logicDir, module, "default", false);

        engine.evaluateFormula();

        assertEquals("Road bike", engine.getContext().getResultValue("Label"));
    }

    @Test
    void blankCriterionFromAMapBecomesAnEmptyOrNullFilter() throws Exception {
        Files.writeString(fixture.logicDir.resolve("elements/Label.groovy"), "return api.filterFromMap([fieldName: \"label\", operator: \"isBlank\"])");
        LmDefaultFormulaEngine engine = new LmDefaultFormulaEngine(fixture.partition(), fixture.logicDir, module, "default", false);

        engine.evaluateFormula();

        // The isBlank criterion should turn into an OR of "equals empty string" and "is null" on
        // the same field, compared through Filter.equals.
        Filter filter = (Filter) engine.getContext().getResultValue("Label");
        assertNotNull(filter);
        assertEquals(Filter.or(Filter.equal("label", ""), Filter.isNull("label")), filter);
    }

    @Test
    void caseInsensitiveEqualsCriterionFindsTheProductWhateverTheCase() throws Exception {
        // iEquals matches "mountain BIKE" regardless of case, and the spread *.sku collects the
        // sku of each found row, giving only MB-100.
        Files.writeString(fixture.logicDir.resolve("elements/Label.groovy"),
                "return api.find(\"P\", api.filterFromMap([fieldName: \"label\", operator: \"iEquals\", value: \"mountain BIKE\"]))*.sku");
        LmDefaultFormulaEngine engine = new LmDefaultFormulaEngine(fixture.partition(), fixture.logicDir, module, "default", false);

        engine.evaluateFormula();

        assertEquals(List.of("MB-100"), engine.getContext().getResultValue("Label"));
    }
}
