/*
 * Fills partition "demo" on a local server with product attribute metadata, a matrix lookup table
 * with two key columns, and two product extensions' attribute metadata. It then fetches just those
 * parts into a temp module with Transformations. The server is stopped once the fetch is done, so
 * the export runs from the fetched files alone. The directory is opened as a project and
 * ExportDrawIoDiagramAction is invoked on its root. Because the diagrams appear after the action
 * returns, the test polls for the summary file before checking each object's diagram and the
 * summary layout.
 */
package net.galsazo.logic.idea.drawio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.idea.actions.ExportDrawIoDiagramAction;
import net.galsazo.pckg.filesystem.FS_ConsumerFactory;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.rest.RestSupplierFactory;
import net.galsazo.pckg.transform.Transformations;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * Export Data Model to draw.io writes one diagram per attribute set, extension and pricing parameter of the module,
 * from the bundled template, and a summary diagram of them all.
 */
class ExportDrawIoDiagramTest {

    @TempDir
    Path dir;

    @Test
    void exportWritesATableDiagramPerObjectAndASummary() throws Exception {
        // The server is started on port 0, and getUrl later gives the address to connect to.
        GalsazoServer server = GalsazoServer.start(0);
        try {
            server.addPartition("demo").addUser("demo", "admin", "pw");
            server.addObject("demo", "PAM", Map.of("fieldName", "attribute1", "label", "Brand", "fieldType", 2));
            server.addObject("demo", "PAM", Map.of("fieldName", "attribute2", "label", "Colour", "fieldType", 2));
            // The lookup table's generated id is read from the returned map so that the two key
            // metadata rows below can point at it.
            Object id = server.addObject("demo", "LT", Map.of("uniqueName", "Discounts", "label", "Discounts", "type", "MATRIX", "valueType", "MATRIX2")).get("id");
            server.addObject("demo", "MLTVM", Map.of("lookupTableId", id, "fieldName", "key1", "label", "Region"));
            server.addObject("demo", "MLTVM", Map.of("lookupTableId", id, "fieldName", "key2", "label", "Size"));
            server.addObject("demo", "PXAM", Map.of("name", "Competition", "fieldName", "attribute1", "label", "Competitor", "fieldType", 2));
            server.addObject("demo", "PXAM", Map.of("name", "Warranty", "fieldName", "attribute1", "label", "Years", "fieldType", 3));
            // onlyParts limits the fetch to the three parts the export draws from, and
            // FS_ConsumerFactory writes them under dir.
            new Transformations(new RestSupplierFactory(new PartitionFactory().createPartition("QA", "demo", server.getUrl(), "admin", "pw").getPfxPackageClient()),
                    new FS_ConsumerFactory(dir, new FileSystemOpsBase())).onlyParts(List.of("ProductAttribute", "ProductExtension", "PricingParameter")).with(new ProcessingContextImpl()).transform();
        } finally {
            server.stop();
        }
        Project project = IdeMain.openProject(dir.toFile());
        try {
            Object moduleDir = LocalFileSystem.getInstance().findFileByIoFile(dir.toFile());
            // The data context answers only the project and virtual file keys, with the module
            // root as the selected file, and returns null for any other key.
            new ExportDrawIoDiagramAction().actionPerformed(new AnActionEvent(null,
                    key -> CommonDataKeys.PROJECT.getName().equals(key) ? project : CommonDataKeys.VIRTUAL_FILE.getName().equals(key) ? moduleDir : null,
                    "test", new Presentation()));

            Path drawIo = dir.resolve("Documentation/draw.io");
            Path summary = drawIo.resolve(project.getName() + ".drawio");
            // Waits up to 200 × 50 ms = 10 s for the summary file, then a further 200 ms so the
            // writes still in progress can finish.
            for (int i = 0; i < 200 && !Files.exists(summary); i++) Thread.sleep(50);
            Thread.sleep(200);

            // The template is copied into the output folder next to the diagrams.
            assertTrue(Files.exists(drawIo.resolve("template/template-diagram.drawio")));
            String products = Files.readString(drawIo.resolve("P/P.drawio"));
            assertTrue(products.contains("value=\"attribute1 : Brand\"") && products.contains("value=\"attribute2 : Colour\""), products);
            String discounts = Files.readString(drawIo.resolve("LT/MLTV2 Discounts.drawio"));
            assertTrue(discounts.contains("key1 : Region") && discounts.contains("key2 : Size"), discounts);
            // each extension has its own diagram, named by its name
            assertTrue(Files.readString(drawIo.resolve("PX/PX Competition.drawio")).contains("attribute1 : Competitor"));
            assertTrue(Files.readString(drawIo.resolve("PX/PX Warranty.drawio")).contains("attribute1 : Years"));
            String all = Files.readString(summary);
            // Splitting on the alternation and subtracting one counts how often any of the three
            // labels occurs in the summary; the test expects exactly 2.
            assertEquals(2, all.split("value=\"tableName\"|value=\"P\"|value=\"MLTV2 Discounts\"").length - 1, all);
            // the bands below start under the product table (104 high), not under the shorter extension tables (78)
            Matcher discountsTop = Pattern.compile("value=\"MLTV2 Discounts\"[^>]*>\\s*<mxGeometry[^>]* y=\"(\\d+)\"").matcher(all);
            assertTrue(discountsTop.find() && Integer.parseInt(discountsTop.group(1)) == 184, all);
        } finally {
            // The project is closed in finally, so a failed assertion does not leave it open.
            IdeMain.closeProject(project);
        }
    }
}
