/*
 * Each test first fills the temp folder by fetching a matrix lookup table named Discounts from a
 * short-lived server into PricingParameter/Discounts, which yields one matrix/<field>.json file
 * per column. It then opens the project and builds a MetadataEditor on that folder. Components are
 * found with a depth-first search by type and optional name, and user edits are simulated by
 * setting the text and calling the focus listeners directly. The column files are then read back
 * after a label edit, after renumbering the attribute columns, and after an edit made while the
 * table is filtered.
 */
package net.galsazo.logic.idea.metadata.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.idea.editor.LogicEditorTest;
import net.galsazo.logic.idea.ui.controls.FilterTable;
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
 * The metadata editor of a matrix pricing parameter lists its key columns; a label edited in the attribute form is
 * saved to the column's file when the field loses focus.
 */
class MetadataEditorTest {

    @TempDir
    Path dir;

    /**
     * Depth-first and pre-order: the component is tested before its children and the first match
     * wins. A null name matches any name, and the result is null, not an exception, when nothing
     * matches.
     */
    private static <T extends Component> T find(Component c, Class<T> type, String name) {
        if (type.isInstance(c) && (name == null || name.equals(c.getName()))) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, name);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    void matrixColumnsAreListedAndAnEditedLabelIsSaved() throws Exception {
        // Arguments come in pairs of field name and label, giving two key columns.
        fetchDiscounts("key1", "Region", "key2", "Size");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            Path parameter = dir.resolve("PricingParameter/Discounts");
            MetadataEditor editor = new MetadataEditor(project, LocalFileSystem.getInstance().findFileByIoFile(parameter.toFile()));

            JTable table = find(editor.getComponent(), JTable.class, null);
            // One row per column, with key1 in row 0.
            assertEquals(2, table.getRowCount());
            assertEquals("key1", table.getValueAt(0, 0));
            assertEquals("Region", table.getValueAt(0, 1));

            JTextField label = find(editor.getComponent(), JTextField.class, "label");
            assertNotNull(label);
            assertEquals("Region", label.getText());
            // setText alone writes nothing; the file is saved only when the field loses focus,
            // which the next step fires.
            label.setText("Area");
            // the focus leaves the field (without a screen AWT delivers no focus events, so its listeners are told directly)
            for (FocusListener l : label.getFocusListeners()) l.focusLost(new FocusEvent(label, FocusEvent.FOCUS_LOST));

            // The edited label belongs to row 0, key1, so it must land in matrix/key1.json.
            String saved = Files.readString(dir.resolve("PricingParameter/Discounts/matrix/key1.json"));
            assertTrue(saved.contains("\"Area\""), saved);
        } finally {
            IdeMain.closeProject(project);
        }
    }

    /**
     * Arguments alternate field name and label, so ("key1", "Region", "key2", "Size") adds two
     * MLTVM column objects; an odd count throws at fieldsAndLabels[i + 1]. The server is stopped
     * in finally, so the editor later works only from the fetched files.
     */
    private void fetchDiscounts(String... fieldsAndLabels) throws Exception {
        GalsazoServer server = GalsazoServer.start(0);
        try {
            server.addPartition("demo").addUser("demo", "admin", "pw");
            // The id of the lookup table object links each column to it through lookupTableId.
            Object id = server.addObject("demo", "LT", Map.of("uniqueName", "Discounts", "label", "Discounts", "type", "MATRIX", "valueType", "MATRIX2")).get("id");
            for (int i = 0; i < fieldsAndLabels.length; i += 2) {
                server.addObject("demo", "MLTVM", Map.of("lookupTableId", id, "fieldName", fieldsAndLabels[i], "label", fieldsAndLabels[i + 1]));
            }
            // Reads from the REST client of partition QA/demo and writes through the file-system
            // consumer into the temp folder, limited by onlyParts to PricingParameter.
            new Transformations(new RestSupplierFactory(new PartitionFactory().createPartition("QA", "demo", server.getUrl(), "admin", "pw").getPfxPackageClient()),
                    new FS_ConsumerFactory(dir, new FileSystemOpsBase())).onlyParts(List.of("PricingParameter")).with(new ProcessingContextImpl()).transform();
        } finally {
            server.stop();
        }
    }

    @Test
    void resettingTheAttributeNumbersRenumbersTheAttributeColumnsAndKeepsTheSelectedKeyColumn() throws Exception {
        // attribute3 and attribute7 leave gaps; resetting from a sequence maps 3 to 1 and 7 to 2,
        // and key1 stays as it is.
        fetchDiscounts("key1", "Region", "attribute3", "Price", "attribute7", "Cost");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            Path parameter = dir.resolve("PricingParameter/Discounts");
            MetadataEditor editor = new MetadataEditor(project, LocalFileSystem.getInstance().findFileByIoFile(parameter.toFile()));
            JTable table = find(editor.getComponent(), JTable.class, null);
            // The first row, key1, is selected when the editor opens, and the reset must keep that
            // key column.
            assertEquals(0, table.getSelectedRow());

            // Toolbar buttons are refreshed so the reset button can be found by its text or
            // tooltip.
            LogicEditorTest.updateToolbars(editor.getComponent());
            LogicEditorTest.find(editor.getComponent(), AbstractButton.class).stream()
                    .filter(b -> "Reset attribute # from a sequence".equals(b.getToolTipText()) || "Reset attribute # from a sequence".equals(b.getText()))
                    .findFirst().orElseThrow().doClick();

            assertTrue(Files.readString(parameter.resolve("matrix/key1.json")).contains("\"Region\""));
            assertTrue(Files.readString(parameter.resolve("matrix/attribute1.json")).contains("\"Price\""));
            assertTrue(Files.readString(parameter.resolve("matrix/attribute2.json")).contains("\"Cost\""));
        } finally {
            IdeMain.closeProject(project);
        }
    }

    @Test
    void aLabelEditedWhileTheTableIsFilteredIsSavedToItsOwnColumn() throws Exception {
        fetchDiscounts("key1", "Region", "key2", "Size");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            Path parameter = dir.resolve("PricingParameter/Discounts");
            MetadataEditor editor = new MetadataEditor(project, LocalFileSystem.getInstance().findFileByIoFile(parameter.toFile()));
            // The filter Size leaves one visible row, so the label field shows key2, which is row
            // 1 of the unfiltered table.
            find(editor.getComponent(), FilterTable.class, null).setFilter("Size");
            JTable table = find(editor.getComponent(), JTable.class, null);
            assertEquals(1, table.getRowCount());

            JTextField label = find(editor.getComponent(), JTextField.class, "label");
            assertEquals("Size", label.getText());
            label.setText("Volume");
            for (FocusListener l : label.getFocusListeners()) l.focusLost(new FocusEvent(label, FocusEvent.FOCUS_LOST));

            // key2 gets Volume while key1 keeps Region, which shows the edit went to the column
            // shown, not to the first unfiltered row.
            assertTrue(Files.readString(parameter.resolve("matrix/key2.json")).contains("\"Volume\""));
            assertTrue(Files.readString(parameter.resolve("matrix/key1.json")).contains("\"Region\""));
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
