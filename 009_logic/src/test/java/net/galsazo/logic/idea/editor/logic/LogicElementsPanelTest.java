/*
 * Drives a LogicElementsPanel over a temporary project folder holding a two-element logic, Cost
 * and Price, and checks that each edit reaches both logic.json on disk and the panel's table.
 * setUp writes logic.json and one groovy file per element, opens the folder as a project through
 * IdeMain, reads the logic with AbstractLogicSerializer and only then initialises the panel with
 * that logic, the logic.json virtual file and the project's module. tearDown closes the project
 * after each test. The tests call panel methods and fire focus events directly instead of using
 * real input.
 */
package net.galsazo.logic.idea.editor.logic;

import static net.galsazo.logic.idea.editor.LogicEditorTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.idea.forms.components.FormJBTextField;
import net.galsazo.pckg.processing.ProcessingContextImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;

/**
 * The Elements tab: elements added, renamed, moved and deleted are written to logic.json and to the files under
 * elements/; an element's unit test is created under CalculationLogicTest.
 */
class LogicElementsPanelTest {

    /**
     * JUnit creates this folder for each test, so every test starts from the files setUp writes
     * and nothing carries over.
     */
    @TempDir
    Path dir;
    /**
     * Opened in setUp and closed in tearDown, so no project outlives its test.
     */
    Project project;
    /**
     * The CalculationLogic/Pricing folder: logic.json sits directly in it and the scripts under
     * its elements folder.
     */
    Path logicDir;
    LogicElementsPanel panel;
    /**
     * Read from disk in setUp and passed to the panel; later lookups by name, such as Margin right
     * after addElement, expect the panel's edits to show in this object.
     */
    AbstractFormula logic;

    @BeforeEach
    void setUp() throws Exception {
        // createDirectories makes the whole chain and returns the elements folder, so getParent
        // yields the Pricing folder.
        logicDir = Files.createDirectories(dir.resolve("CalculationLogic/Pricing/elements")).getParent();
        // Cost is bare, while Price carries displayOptions 0, a de label translation and a red
        // alert, which the properties test expects to survive edits to other fields.
        Files.writeString(logicDir.resolve("logic.json"), "{\"uniqueName\":\"Pricing\",\"label\":\"Pricing\",\"elements\":["
                + "{\"elementName\":\"Cost\",\"combinationType\":\"FUNCTION\"},{\"elementName\":\"Price\",\"combinationType\":\"FUNCTION\","
                + "\"displayOptions\":0,\"labelTranslations\":{\"de\":\"Preis\"},\"redAlert\":{\"operator\":\">\",\"threshold\":100,\"message\":\"too high\"}}]}");
        Files.writeString(logicDir.resolve("elements/Cost.groovy"), "return 10");
        // Price's script refers to Cost, and the first test checks this text is unchanged after
        // Cost is deleted.
        Files.writeString(logicDir.resolve("elements/Price.groovy"), "return out.Cost * 2");
        project = IdeMain.openProject(dir.toFile());
        // refreshAndFindFileByPath lets the IDE's virtual file system pick up the file just
        // written through java.nio.
        VirtualFile logicJson = LocalFileSystem.getInstance().refreshAndFindFileByPath(logicDir.resolve("logic.json").toString());
        // Reads the model by its path relative to dir, the project root, not through the panel.
        logic = AbstractLogicSerializer.readLogic(dir, new ProcessingContextImpl(), Paths.get("CalculationLogic/Pricing"), true, true);
        panel = new LogicElementsPanel();
        // init takes the model, the logic.json file it saves into and the module, so the project
        // must already be open.
        panel.init(logic, logicJson, IdeMain.module(project));
    }

    @AfterEach
    void tearDown() {
        IdeMain.closeProject(project);
    }

    /** The element names in logic.json and in the panel's table agree with the expected ones. */
    private void assertElements(String... expected) throws Exception {
        // The first pass collects names from logic.json as saved on disk, in array order, so an
        // edit only passes once the panel has written the file.
        List<String> names = new ArrayList<>();
        for (JsonNode e : new ObjectMapper().readTree(logicDir.resolve("logic.json").toFile()).path("elements")) {
            names.add(e.path("elementName").asText());
        }
        assertEquals(List.of(expected), names);
        names.clear();
        // The second pass reads column 3 of each row, the element name, so the table's row order
        // must match the file's.
        for (int row = 0; row < table().getRowCount(); row++) {
            names.add((String) table().getValueAt(row, 3));
        }
        assertEquals(List.of(expected), names);
    }

    private JTable table() {
        // Takes the first JTable that find returns under the panel's root component, looked up
        // again on each call.
        return find(panel.$$$getRootComponent$$$(), JTable.class).get(0);
    }

    private static void focusLost(Component field) {
        // Calls each focus listener directly with a FOCUS_LOST event, as no real focus change
        // happens here; the tests rely on the fields saving their value on this event.
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    void elementsAreAddedRenamedMovedAndDeletedInLogicJsonAndTheirFiles() throws Exception {
        panel.addElement("Margin");
        assertElements("Cost", "Price", "Margin");
        assertTrue(Files.exists(logicDir.resolve("elements/Margin.groovy")));

        panel.renameElement(logic.getElementByName("Margin"), "Discount");
        assertElements("Cost", "Price", "Discount");
        assertTrue(Files.exists(logicDir.resolve("elements/Discount.groovy")));
        assertFalse(Files.exists(logicDir.resolve("elements/Margin.groovy")));

        // A delta of -1 moves Discount one place toward the start, from index 2 to 1, ahead of
        // Price.
        panel.moveElement(logic.getElementByName("Discount"), -1);
        assertElements("Cost", "Discount", "Price");

        panel.deleteElement(logic.getElementByName("Cost"));
        assertElements("Discount", "Price");
        assertFalse(Files.exists(logicDir.resolve("elements/Cost.groovy")));
        // Deleting Cost leaves Price's script as it was, even though it refers to out.Cost.
        assertEquals("return out.Cost * 2", Files.readString(logicDir.resolve("elements/Price.groovy")));
    }

    @Test
    void propertiesEditedForTheSelectedElementAreSavedToLogicJsonAndShown() throws Exception {
        // Selecting row 1 picks Price, so the property fields below edit that element.
        table().getSelectionModel().setSelectionInterval(1, 1);
        List<FormJBTextField> fields = find(panel.$$$getRootComponent$$$(), FormJBTextField.class);
        // Fields are told apart by their component name, elementLabel here.
        FormJBTextField label = fields.stream().filter(f -> "elementLabel".equals(f.getName())).findFirst().orElseThrow();
        label.setText("Sale price");
        // The new label is committed by the simulated focus loss, not by setText alone.
        focusLost(label);
        List<JCheckBox> displayOptions = find(panel.$$$getRootComponent$$$(), JCheckBox.class);
        // The first two check boxes that find returns are the display options Never and Price
        // Lists.
        assertEquals(List.of("Never", "Price Lists"), List.of(displayOptions.get(0).getText(), displayOptions.get(1).getText()));
        // Ticking Price Lists turns displayOptions from 0 into 1, as asserted below.
        displayOptions.get(1).doClick();
        // the stored red alert is shown, and its message edited
        FormJBTextField message = fields.stream()
                .filter(f -> "message".equals(f.getName()) && "redAlert".equals(f.getParent().getName())).findFirst().orElseThrow();
        // The stored red alert fills the field before any edit.
        assertEquals("too high", message.getText());
        message.setText("far too high");
        focusLost(message);

        // After both edits the saved element must hold the new label, display option and message,
        // keep untouched values such as the operator and the de translation, and logic.json may
        // have no __PROC key.
        JsonNode saved = new ObjectMapper().readTree(logicDir.resolve("logic.json").toFile());
        assertFalse(saved.has("__PROC"), saved.toString());
        JsonNode price = saved.path("elements").get(1);
        assertEquals("Price", price.path("elementName").asText());
        assertEquals("Sale price", price.path("elementLabel").asText());
        assertEquals("FUNCTION", price.path("combinationType").asText());
        assertEquals(1, price.path("displayOptions").asInt());
        assertEquals(">", price.path("redAlert").path("operator").asText());
        assertEquals("far too high", price.path("redAlert").path("message").asText());
        assertEquals("Preis", price.path("labelTranslations").path("de").asText());
        // The table shows the label in column 4 and the display option in column 6.
        assertEquals("Sale price", table().getValueAt(1, 4));
        assertEquals("Price Lists", table().getValueAt(1, 6));
        assertFalse(displayOptions.get(0).isSelected(), "Never stays ticked beside Price Lists");
    }

    @Test
    void elementGroupsOfTheNatureAreShownOnceAfterTheTabReloads() throws Exception {
        logic.setFormulaNature("paDataLoad");
        // Setting the nature and calling init again acts as the tab reloading, so any group check
        // boxes added on the first init must not be added again.
        panel.init(logic, LocalFileSystem.getInstance().findFileByIoFile(logicDir.resolve("logic.json").toFile()), IdeMain.module(project));
        panel.addElement("Margin");
        FormElementGroups groups = find(panel.$$$getRootComponent$$$(), FormElementGroups.class).get(0);
        // Sorting makes the check independent of component order; a group added twice would show
        // as a repeated name.
        assertEquals(List.of("Init", "Row", "Summary"), find(groups, JCheckBox.class).stream().map(JCheckBox::getText).sorted().toList());
    }

    @Test
    void elementTestIsCreatedOnceUnderTheLogicTestFolder() throws Exception {
        // Price's test file must exist on disk, under a CalculationLogicTest folder.
        VirtualFile test = panel.createElementTest(logic.getElementByName("Price"));
        assertTrue(Files.exists(Paths.get(test.getPath())));
        assertTrue(test.getPath().contains("CalculationLogicTest"), test.getPath());
        // A second call for the same element returns the same path instead of making another file.
        assertEquals(test.getPath(), panel.createElementTest(logic.getElementByName("Price")).getPath());
    }
}
