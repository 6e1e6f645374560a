/*
 * Test-runs the module's Pricing logic on a partition taken from PartitionFixture. The preset
 * helper reads the default parameters file, turns its list into a map and converts that map for
 * the server through the partition's metadata. TestExecute or PfxCommonService.testExecFormula
 * then runs the logic and returns one result per element. Some tests first rewrite files in the
 * fixture's logic folder or add objects on its server, and they do so before reading the logic so
 * that the run sees the changes.
 */
package net.galsazo.logic.core.formulamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.PfxCommonService;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataProvider;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ElementPoint;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.testing.PartitionFixture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test-run a logic of the module on a partition: its preset's parameters converted for the server, the run,
 * and the element results.
 */
class TestExecuteTest {

    @TempDir
    Path module;
    /**
     * setUp makes a fresh fixture for each test, and tearDown stops its server so that no server
     * outlives its test.
     */
    PartitionFixture fixture;
    Partition partition;

    @BeforeEach
    void setUp() throws Exception {
        fixture = new PartitionFixture(module);
        partition = fixture.partition();
    }

    @AfterEach
    void tearDown() {
        fixture.server.stop();
    }

    /**
     * convertParameters changes params in place, so the returned map is the converted one; it
     * throws PfxClientException when a product named in the preset is not found, as the last test
     * shows.
     */
    private Map<String, Object> preset(AbstractFormula logic) throws Exception {
        Map<String, Object> params = AbstractLogicSerializer.convertParamListToMap(new LogicSerializer(logic).readParamsFile("default"));
        AbstractLogicSerializer.convertParameters(new AbstractLogicSerializer.CachedEntry(), partition, params, logic,
                MetadataProvider.getInstance().getMetadataInstance(partition));
        return params;
    }

    private static Map<String, Object> byName(List<FormulaErrorElementResult> results) {
        // Keys are element names and values are the results as text, with null showing as "null";
        // Collectors.toMap throws IllegalStateException if two results share an element name.
        return results.stream().collect(Collectors.toMap(FormulaErrorElementResult::getElementName, r -> String.valueOf(r.getElementResult())));
    }

    @Test
    void logicOfTheModuleRunsOnThePartitionWithItsPreset() throws Exception {
        AbstractFormula logic = LogicSerializer.readLogic(module, new ProcessingContextImpl(), Path.of("CalculationLogic/Pricing"), false);

        Map<String, Object> params = preset(logic);
        // The conversion replaced the product SKU with an item id ending in .P and removed the
        // ProductSKU entry.
        assertTrue(String.valueOf(params.get("item")).endsWith(".P"), params.toString());
        assertFalse(params.containsKey("ProductSKU"));

        List<FormulaErrorElementResult> results = new TestExecute(partition, logic, params).execute();

        assertEquals("Mountain bike", byName(results).get("Label"));
        // Total is compared as text, so it must print as 30 with no decimals.
        assertEquals("30", byName(results).get("Total"));
        assertTrue(results.stream().noneMatch(FormulaErrorElementResult::isError));
    }

    @Test
    void failedElementIsAnErrorWithItsPlace() throws Exception {
        // Rewriting Total.groovy before the logic is read makes its second line call a method that
        // doesn't exist.
        Files.writeString(fixture.logicDir.resolve("elements/Total.groovy"), "def q = out.Quantity\nreturn q.noSuchMethod()");
        AbstractFormula logic = LogicSerializer.readLogic(module, new ProcessingContextImpl(), Path.of("CalculationLogic/Pricing"), false);

        // The other elements still produce results when one fails, as the Label checks below show.
        List<FormulaErrorElementResult> results = PfxCommonService.testExecFormula(partition, logic, preset(logic));

        FormulaErrorElementResult total = results.stream().filter(r -> r.getElementName().equals("Total")).findFirst().orElseThrow();
        assertTrue(total.isError());
        ElementPoint point = total.getElementPoint();
        assertEquals("Total", point.getElementName());
        assertEquals(1, point.x);
        // An error result can be turned into a PfxClientException on demand.
        assertThrows(PfxClientException.class, total::raiseExceptionIfResultError);
        FormulaErrorElementResult label = results.stream().filter(r -> r.getElementName().equals("Label")).findFirst().orElseThrow();
        assertFalse(label.isError());
        // A result without an error has no element point.
        assertNull(label.getElementPoint());
    }

    @Test
    void everySkuOfAMatrixGridItemPresetGetsItsOwnItem() throws Exception {
        // Adds two XPGI objects in grid 7 with key2 EU; their typedIds are what the conversion
        // should find for the two SKUs.
        Object mountainBike = fixture.server.addObject("p1", "XPGI", Map.of("priceGridId", 7, "sku", "MB-100", "key2", "EU")).get("typedId");
        Object roadBike = fixture.server.addObject("p1", "XPGI", Map.of("priceGridId", 7, "sku", "RB-100", "key2", "EU")).get("typedId");
        // The preset names the matrix grid item type, the grid id and the secondary key, together
        // with a list of two SKUs.
        Files.writeString(fixture.logicDir.resolve("parameters/default.json"),
                "[{\"name\":\"ProductSKU\",\"value\":[\"MB-100\",\"RB-100\"]},{\"name\":\"PFX_STUDIO_TYPECODE\",\"value\":\"MATRIXPRICEGRIDITEM\"},"
                        + "{\"name\":\"PriceGridId\",\"value\":7},{\"name\":\"SecondaryKey\",\"value\":\"EU\"}]");
        AbstractFormula logic = LogicSerializer.readLogic(module, new ProcessingContextImpl(), Path.of("CalculationLogic/Pricing"), false);

        Map<String, Object> params = preset(logic);

        // The SKUs become the items list in preset order, and the secondary key is consumed.
        assertEquals(List.of(mountainBike, roadBike), params.get("items"));
        assertFalse(params.containsKey("SecondaryKey"));
    }

    @Test
    void unknownProductStopsTheConversion() throws Exception {
        // XX-1 matches no product on the server.
        Files.writeString(fixture.logicDir.resolve("parameters/default.json"),
                "[{\"name\":\"ProductSKU\",\"value\":\"XX-1\"},{\"name\":\"PFX_STUDIO_TYPECODE\",\"value\":\"PRODUCT\"}]");
        AbstractFormula logic = LogicSerializer.readLogic(module, new ProcessingContextImpl(), Path.of("CalculationLogic/Pricing"), false);

        assertThrows(PfxClientException.class, () -> preset(logic));
    }
}
