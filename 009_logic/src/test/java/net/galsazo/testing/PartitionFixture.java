/*
 * Builds a test environment for logic tests: it starts a GalsazoServer with partition p1, one user
 * and two product objects. Under the given module folder it then writes a config.json mapping env
 * QA and partition p1 to that server, and a logic folder with three Groovy elements and one
 * preset. Callers stop the server themselves, as LogicTesterTest does in tearDown.
 */
package net.galsazo.testing;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.core.config.Partition;

import standin.GalsazoServer;

/**
 * A server stand-in with one partition and two products, and a module folder holding config.json and the logic
 * "Pricing" with its preset "default" (product MB-100, quantity 3).
 */
public final class PartitionFixture {

    public final GalsazoServer server;
    public final Path module;
    public final Path logicDir;

    public PartitionFixture(Path module) throws IOException {
        this.module = module;
        server = GalsazoServer.start(0);
        server.addPartition("p1").addUser("p1", "admin", "pw");
        // Both objects are of type "P" keyed by sku; the preset selects the first, and changing it
        // to RB-100 selects the second.
        server.addObject("p1", "P", Map.of("sku", "MB-100", "label", "Mountain bike"));
        server.addObject("p1", "P", Map.of("sku", "RB-100", "label", "Road bike"));
        Files.writeString(module.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
        logicDir = Files.createDirectories(module.resolve("CalculationLogic/Pricing"));
        Files.createDirectories(logicDir.resolve("elements"));
        Files.createDirectories(logicDir.resolve("parameters"));
        // The logic lists Label, Quantity and Total; Total's script reads out.Quantity.
        Files.writeString(logicDir.resolve("logic.json"), "{\"uniqueName\":\"Pricing\",\"label\":\"Pricing\",\"formulaNature\":\"\","
                + "\"elements\":[" + element("Label") + "," + element("Quantity") + "," + element("Total") + "]}");
        Files.writeString(logicDir.resolve("elements/Label.groovy"), "return api.product(\"label\")");
        Files.writeString(logicDir.resolve("elements/Quantity.groovy"), "return api.userEntry(\"Quantity\")");
        Files.writeString(logicDir.resolve("elements/Total.groovy"), "return out.Quantity * 10");
        // The preset: product MB-100, a PRODUCT type code, and a Quantity user entry of 3, so
        // Total yields 30.
        Files.writeString(logicDir.resolve("parameters/default.json"), "[{\"name\":\"ProductSKU\",\"type\":\"PRODUCT\",\"value\":\"MB-100\"},"
                + "{\"name\":\"PFX_STUDIO_TYPECODE\",\"value\":\"PRODUCT\"},{\"name\":\"Quantity\",\"type\":\"USERENTRY\",\"value\":3}]");
    }

    private static String element(String name) {
        return "{\"elementName\":\"" + name + "\",\"combinationType\":\"FUNCTION\"}";
    }

    /**
     * The partition signed in through the in-memory credentials, as the config loads it.
     */
    public Partition partition() {
        // Signs in at the server's URL with the user added to p1 in the constructor.
        return new PartitionFactory().createPartition("QA", "p1", server.getUrl(), "admin", "pw");
    }
}
