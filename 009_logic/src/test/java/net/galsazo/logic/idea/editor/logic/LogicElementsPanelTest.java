package net.galsazo.logic.idea.editor.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.model.AbstractFormula;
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

    @TempDir
    Path dir;
    Project project;
    Path logicDir;
    LogicElementsPanel panel;
    AbstractFormula logic;

    @BeforeEach
    void setUp() throws Exception {
        logicDir = Files.createDirectories(dir.resolve("CalculationLogic/Pricing/elements")).getParent();
        Files.writeString(logicDir.resolve("logic.json"), "{\"uniqueName\":\"Pricing\",\"label\":\"Pricing\",\"elements\":["
                + "{\"elementName\":\"Cost\",\"combinationType\":\"FUNCTION\"},{\"elementName\":\"Price\",\"combinationType\":\"FUNCTION\"}]}");
        Files.writeString(logicDir.resolve("elements/Cost.groovy"), "return 10");
        Files.writeString(logicDir.resolve("elements/Price.groovy"), "return out.Cost * 2");
        project = IdeMain.openProject(dir.toFile());
        VirtualFile logicJson = LocalFileSystem.getInstance().refreshAndFindFileByPath(logicDir.resolve("logic.json").toString());
        logic = AbstractLogicSerializer.readLogic(dir, new ProcessingContextImpl(), Paths.get("CalculationLogic/Pricing"), true, true);
        panel = new LogicElementsPanel();
        panel.init(logic, logicJson, IdeMain.module(project));
    }

    @AfterEach
    void tearDown() {
        IdeMain.closeProject(project);
    }

    private List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonNode e : new ObjectMapper().readTree(logicDir.resolve("logic.json").toFile()).path("elements")) {
            names.add(e.path("elementName").asText());
        }
        return names;
    }

    @Test
    void elementsAreAddedRenamedMovedAndDeletedInLogicJsonAndTheirFiles() throws Exception {
        panel.addElement("Margin");
        assertEquals(List.of("Cost", "Price", "Margin"), names());
        assertTrue(Files.exists(logicDir.resolve("elements/Margin.groovy")));

        panel.renameElement(logic.getElementByName("Margin"), "Discount");
        assertEquals(List.of("Cost", "Price", "Discount"), names());
        assertTrue(Files.exists(logicDir.resolve("elements/Discount.groovy")));
        assertFalse(Files.exists(logicDir.resolve("elements/Margin.groovy")));

        panel.moveElement(logic.getElementByName("Discount"), -1);
        assertEquals(List.of("Cost", "Discount", "Price"), names());

        panel.deleteElement(logic.getElementByName("Cost"));
        assertEquals(List.of("Discount", "Price"), names());
        assertFalse(Files.exists(logicDir.resolve("elements/Cost.groovy")));
        assertEquals("return out.Cost * 2", Files.readString(logicDir.resolve("elements/Price.groovy")));
    }

    @Test
    void labelEditedInThePropertiesOfTheSelectedElementIsSavedToLogicJson() throws Exception {
        javax.swing.JTable table = net.galsazo.logic.idea.editor.LogicEditorTest.find(panel.$$$getRootComponent$$$(), javax.swing.JTable.class).get(0);
        table.getSelectionModel().setSelectionInterval(1, 1);
        net.galsazo.logic.idea.forms.components.FormJBTextField label = net.galsazo.logic.idea.editor.LogicEditorTest
                .find(panel.$$$getRootComponent$$$(), net.galsazo.logic.idea.forms.components.FormJBTextField.class).stream()
                .filter(f -> "elementLabel".equals(f.getName())).findFirst().orElseThrow();
        label.setText("Sale price");
        for (java.awt.event.FocusListener l : label.getFocusListeners()) {
            l.focusLost(new java.awt.event.FocusEvent(label, java.awt.event.FocusEvent.FOCUS_LOST));
        }
        JsonNode saved = new ObjectMapper().readTree(logicDir.resolve("logic.json").toFile());
        assertFalse(saved.has("__PROC"), saved.toString());
        JsonNode price = saved.path("elements").get(1);
        assertEquals("Price", price.path("elementName").asText());
        assertEquals("Sale price", price.path("elementLabel").asText());
        assertEquals("FUNCTION", price.path("combinationType").asText());
    }

    @Test
    void elementTestIsCreatedOnceUnderTheLogicTestFolder() throws Exception {
        VirtualFile test = panel.createElementTest(logic.getElementByName("Price"));
        assertTrue(Files.exists(Paths.get(test.getPath())));
        assertTrue(test.getPath().contains("CalculationLogicTest"), test.getPath());
        assertEquals(test.getPath(), panel.createElementTest(logic.getElementByName("Price")).getPath());
    }
}
