/*
 * Tests the logic editor on a project in a temp directory. setUp starts a local server whose
 * partition p1 holds product MB-100, writes config.json, a Pricing logic of three Groovy elements
 * with a default preset, and an Excel publishing template, stores credentials, and then opens the
 * project. Tests open a LogicFileEditor, find Swing components by type, text or tooltip, and reach
 * private fields through reflection. Because the UI updates through the event queue and background
 * work, tests flush the queue and poll for files or text within bounded waits. The static helpers
 * find, flushUi and updateToolbars are also used by EmailTemplateTest.
 */
package net.galsazo.logic.idea.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.forms.components.FormJBRadio;
import net.galsazo.logic.idea.toolwindow.PfxResultToolWindow;
import net.galsazo.logic.idea.ui.GroovyConsolePanel;

import net.galsazo.logic.client.IdeaCredentialProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * A logic opened from logic.json in the logic editor and test-run on a partition of the server stand-in, as the
 * Test logic button and RunTestLogicAction do; the results saved under the preset's name.
 */
public class LogicEditorTest {

    @TempDir
    Path dir;
    GalsazoServer server;
    Project project;
    Path logicDir;

    @BeforeEach
    void setUp() throws Exception {
        server = GalsazoServer.start(0);
        server.addPartition("p1").addUser("p1", "admin", "pw");
        server.addObject("p1", "P", Map.of("sku", "MB-100", "label", "Mountain bike"));
        Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
        // The logic lives in CalculationLogic/Pricing, with elements and parameters subfolders
        // created below it.
        logicDir = Files.createDirectories(dir.resolve("CalculationLogic/Pricing"));
        Files.createDirectories(logicDir.resolve("elements"));
        Files.createDirectories(logicDir.resolve("parameters"));
        // logic.json lists the elements in the order Label, Quantity, Total, which is the order
        // the API test indexes into.
        Files.writeString(logicDir.resolve("logic.json"), "{\"uniqueName\":\"Pricing\",\"label\":\"Pricing\","
                + "\"elements\":[" + element("Label") + "," + element("Quantity") + "," + element("Total") + "]}");
        Files.writeString(logicDir.resolve("elements/Label.groovy"), "return api.product(\"label\")");
        Files.writeString(logicDir.resolve("elements/Quantity.groovy"), "return api.userEntry(\"Quantity\")");
        // Total reads the Quantity element's output, so with the preset's Quantity of 3 it gives 3
        // × 10 = 30, the value the tests expect.
        Files.writeString(logicDir.resolve("elements/Total.groovy"), "return (out.Quantity as Integer) * 10");
        // The default preset has ProductSKU MB-100, a typecode option, Quantity 3, and Region EU,
        // whose labels map EU to "Europe" and US to "America".
        Files.writeString(logicDir.resolve("parameters/default.json"), "[{\"name\":\"ProductSKU\",\"type\":\"PRODUCT\",\"value\":\"MB-100\"},"
                + "{\"name\":\"PFX_STUDIO_TYPECODE\",\"type\":\"OPTION\",\"value\":\"PRODUCT\",\"valueOptions\":[\"PRODUCT\",\"CUSTOMER\"]},{\"name\":\"Quantity\",\"type\":\"USERENTRY\",\"value\":3},"
                + "{\"name\":\"Region\",\"type\":\"OPTION\",\"value\":\"EU\",\"valueOptions\":[\"EU\",\"US\"],\"parameterConfig\":{\"labels\":{\"EU\":\"Europe\",\"US\":\"America\"}}}]");
        Files.createDirectories(dir.resolve("PublishingTemplate/PricingSheet"));
        // An EXCEL template of type Pricing, which the publishing test renders to Pricing.xls.
        Files.writeString(dir.resolve("PublishingTemplate/PricingSheet/template.json"),
                "{\"uniqueName\":\"PricingSheet\",\"name\":\"PricingSheet\",\"__TYPE\":\"Pricing\",\"templateInputType\":\"EXCEL\"}");
        new IdeaCredentialProvider().setCredentials(server.getUrl(), "p1", "admin", "pw");
        project = IdeMain.openProject(dir.toFile());
    }

    @AfterEach
    void tearDown() {
        IdeMain.closeProject(project);
        server.stop();
    }

    /**
     * For example, element("Total") gives {"elementName":"Total","combinationType":"FUNCTION"}.
     */
    private static String element(String name) {
        return "{\"elementName\":\"" + name + "\",\"combinationType\":\"FUNCTION\"}";
    }

    /**
     * Walks the tree depth-first, checking a component before its children and including c itself,
     * so get(0) is the first match in tree order.
     */
    public static <T extends Component> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) found.addAll(find(child, type));
        }
        return found;
    }

    /** Toolbars update their actions while shown; headless they are updated here. */
    public static void updateToolbars(Component c) {
        // Collects every component, then refreshes each ActionToolbar at once so button states
        // match their actions.
        find(c, Component.class).stream().filter(t -> t instanceof com.intellij.openapi.actionSystem.ActionToolbar)
                .forEach(t -> ((com.intellij.openapi.actionSystem.ActionToolbar) t).updateActionsImmediately());
    }

    public static void flushUi() throws Exception {
        // Each invokeAndWait waits until the events queued before it have run, and the later
        // rounds also catch events those events posted; it must not be called on the Swing thread,
        // where invokeAndWait throws.
        for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
    }

    LogicFileEditor open() throws Exception {
        // The file was written straight to disk, so the virtual file system is refreshed before
        // the file is looked up.
        VirtualFile logicJson = LocalFileSystem.getInstance().refreshAndFindFileByPath(logicDir.resolve("logic.json").toString());
        // The editor is created directly by the provider, and the tests dispose of it themselves
        // when they finish.
        LogicFileEditor editor = (LogicFileEditor) new LogicEditorProvider().createEditor(project, logicJson);
        flushUi();
        return editor;
    }

    /** The partition chosen in the editor's header, as its dialogs are given it. */
    static net.galsazo.logic.core.config.Partition partition(LogicFileEditor editor) throws Exception {
        // Reaches the logicEditor field's panelPfxInstance by reflection and returns the partition
        // it holds.
        return ((net.galsazo.logic.idea.ui.PfxInstancePanel) field(field(editor, "logicEditor"), "panelPfxInstance")).getPartition();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String resultText(Project project) {
        // Returns the first non-blank text shown in the result viewer panel, or an empty string if
        // there is none.
        return find(PfxResultToolWindow.getResultViewerPanel(PfxResultToolWindow.getToolWindow(project)), JTextComponent.class)
                .stream().map(JTextComponent::getText).filter(t -> t != null && !t.isBlank()).findFirst().orElse("");
    }

    @Test
    void groovyConsoleRunsTheTypedGroovyOnThePartitionAndShowsTheResultInPfxResult() throws Exception {
        LogicFileEditor editor = open();
        JTabbedPane tabs = find(editor.getComponent(), JTabbedPane.class).get(0);
        // Index 3 is the Groovy Console tab, per the tab titles asserted in the editor test.
        tabs.setSelectedIndex(3);
        flushUi();
        GroovyConsolePanel console = (GroovyConsolePanel) field(field(editor, "logicEditor"), "groovyConsolePanel");
        // The input area is the editable, empty, attached text component that is not a single-line
        // JTextField.
        JTextComponent text = find(console.getMainPanel(), JTextComponent.class).stream()
                .filter(t -> t.isEditable() && t.getText().isEmpty() && t.getParent() != null && !(t instanceof javax.swing.JTextField)).findFirst().orElseThrow();
        text.setText("return api.product(\"label\", \"MB-100\") + \" / \" + (6 * 7)");
        console.evaluate();
        flushUi();
        // The product label plus 6 × 7 gives "Mountain bike / 42".
        assertEquals("Mountain bike / 42", resultText(project).trim());
        editor.dispose();
    }

    @Test
    void apiTabDeploysTheLogicAndCallsItOnThePartitionShowingTheServersJson() throws Exception {
        LogicFileEditor editor = open();
        // Index 5 is the API tab.
        find(editor.getComponent(), JTabbedPane.class).get(0).setSelectedIndex(5);
        flushUi();
        // The logic is deployed first so that Call API has a deployed logic to call.
        find(editor.getComponent(), AbstractButton.class).stream().filter(b -> "Deploy logic".equals(b.getText())).findFirst().orElseThrow().doClick();
        find(editor.getComponent(), AbstractButton.class).stream()
                .filter(b -> "Call API".equals(b.getText()) || "Call API".equals(b.getToolTipText())).findFirst().orElseThrow().doClick();
        String response = "";
        // Polls for up to 50 × 100 ms = 5 s for a text component whose JSON contains "response"
        // and mentions Total.
        for (int i = 0; i < 50 && !response.contains("Total"); i++) {
            Thread.sleep(100);
            flushUi();
            response = find(editor.getComponent(), JTextComponent.class).stream().map(JTextComponent::getText)
                    .filter(t -> t.contains("\"response\"")).findFirst().orElse("");
        }
        JsonNode data = new ObjectMapper().readTree(response).path("response").path("data");
        // Entry 2 of the response data is Total, the third element, with result 30.
        assertEquals("Total", data.get(2).path("elementName").asText(), response);
        assertEquals(30, data.get(2).path("result").asInt(), response);
        editor.dispose();
    }

    @Test
    void publishingTabRendersTheLogicsTemplateIntoTheRenderedFolder() throws Exception {
        LogicFileEditor editor = open();
        // Index 4 is the Publishing tab; the toolbars are refreshed after deploying so that the
        // render action can be found and clicked.
        find(editor.getComponent(), JTabbedPane.class).get(0).setSelectedIndex(4);
        flushUi();
        find(editor.getComponent(), AbstractButton.class).stream().filter(b -> "Deploy logic".equals(b.getText())).findFirst().orElseThrow().doClick();
        updateToolbars(editor.getComponent());
        find(editor.getComponent(), AbstractButton.class).stream()
                .filter(b -> "Render template".equals(b.getText()) || "Render template".equals(b.getToolTipText())).findFirst().orElseThrow().doClick();
        // The output goes under .templates_rendered, named after the logic with an .xls extension.
        Path rendered = dir.resolve(".templates_rendered/Pricing.xls");
        // Waits up to 5 s; if the file is still missing, Files.size below throws instead of the
        // test asserting.
        for (int i = 0; i < 50 && !Files.exists(rendered); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.size(rendered) > 0);
        editor.dispose();
    }

    @Test
    void presetSavedUnderANewNameLoadsBackWithTheSameValues() throws Exception {
        LogicFileEditor editor = open();
        // an option with labels shows the label of its value
        assertTrue(find(editor.getComponent(), JComboBox.class).stream().anyMatch(c -> "Europe".equals(String.valueOf(c.getSelectedItem()))));
        // The preset-name field is the one showing "default".
        javax.swing.JTextField name = find(editor.getComponent(), javax.swing.JTextField.class).stream()
                .filter(t -> "default".equals(t.getText())).findFirst().orElseThrow();
        name.setText("copy");
        // Saving under the new name writes parameters/copy.json.
        find(editor.getComponent(), AbstractButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().orElseThrow().doClick();
        flushUi();
        JsonNode copy = new ObjectMapper().readTree(logicDir.resolve("parameters/copy.json").toFile());
        Map<String, String> values = new java.util.HashMap<>();
        // Values are read with asText, so the numeric Quantity 3 compares as "3".
        for (JsonNode p : copy) values.put(p.path("name").asText(), p.path("value").asText());
        assertEquals("MB-100", values.get("ProductSKU"));
        assertEquals("3", values.get("Quantity"));
        assertEquals("EU", values.get("Region"));
        // After saving, the preset combo shows "copy"; selecting default and then copy again
        // reloads the saved preset.
        JComboBox<?> presets = find(editor.getComponent(), JComboBox.class).stream()
                .filter(c -> "copy".equals(c.getSelectedItem())).findFirst().orElseThrow();
        presets.setSelectedItem("default");
        presets.setSelectedItem("copy");
        flushUi();
        // Both presets are listed, with copy first.
        assertEquals(List.of("copy", "default"), List.of(presets.getItemAt(0), presets.getItemAt(1)));
        editor.dispose();
    }

    @Test
    void presetWithoutAContextOfANonDefaultNatureLogicLoadsWithTheFirstContext() throws Exception {
        // The logic is rewritten before opening as a parametrizedCalculationFlow nature, with a
        // preset that has no typecode option; the editor is expected to select PRICELIST.
        Files.writeString(logicDir.resolve("logic.json"), "{\"uniqueName\":\"Pricing\",\"label\":\"Pricing\","
                + "\"formulaNature\":\"parametrizedCalculationFlow\",\"elements\":[" + element("Quantity") + "]}");
        Files.writeString(logicDir.resolve("parameters/default.json"), "[{\"name\":\"Quantity\",\"type\":\"USERENTRY\",\"value\":3}]");
        LogicFileEditor editor = open();
        assertTrue(find(editor.getComponent(), JComboBox.class).stream().anyMatch(c -> "PRICELIST".equals(String.valueOf(c.getSelectedItem()))));
        // The preset's Quantity 3 is still loaded into a text field.
        assertTrue(find(editor.getComponent(), JTextComponent.class).stream().anyMatch(t -> "3".equals(t.getText())));
        editor.dispose();
    }

    @Test
    void headerEditRenamesTheFolderAndTheOpenEditorShowsTheNewValues() throws Exception {
        LogicFileEditor editor = open();
        // Intercepts the LogicDialog when it is shown, sets the name and validity fields by
        // reflection, and presses the default button in place of a user.
        com.intellij.ui.UiInterceptors.register(new com.intellij.ui.UiInterceptors.UiInterceptor<>(net.galsazo.logic.idea.ui.LogicDialog.class) {
            @Override
            protected void doIntercept(net.galsazo.logic.idea.ui.LogicDialog dialog) {
                try {
                    ((javax.swing.JTextField) field(dialog, "textUniqueName")).setText("Pricing2");
                    ((javax.swing.JTextField) field(dialog, "textValidFrom")).setText("2025-02-02");
                } catch (Exception e) {
                    // doIntercept cannot throw checked exceptions, so reflection failures are
                    // wrapped.
                    throw new IllegalStateException(e);
                }
                dialog.clickDefaultButton();
            }
        });
        find(editor.getComponent(), AbstractButton.class).stream().filter(b -> "Edit".equals(b.getText())).findFirst().orElseThrow().doClick();
        LocalFileSystem.getInstance().findFileByPath(dir.toString()).refresh(false, true); // as the host's file watcher
        flushUi();
        // Saving the header moves the logic folder to match the new unique name.
        assertTrue(Files.isRegularFile(dir.resolve("CalculationLogic/Pricing2/logic.json")));
        Object panel = field(editor, "logicEditor");
        // The open editor's header labels are read by reflection to confirm that they show the new
        // values.
        assertEquals("Pricing2", ((javax.swing.JLabel) field(panel, "labelLogicName")).getText());
        assertEquals("2025-02-02", ((javax.swing.JLabel) field(panel, "labelValidAfter")).getText());
        editor.dispose();
    }

    @Test
    void workflowTypeOfAnExistingWorkflowLogicIsShownButCannotBeChanged() throws Exception {
        // The workflow logic is built in memory rather than on disk, and the dialog gets the
        // module and the editor's partition.
        net.galsazo.logic.core.model.WorkflowFormula logic = new net.galsazo.logic.core.model.WorkflowFormula();
        logic.setUniqueName("Quote");
        logic.setWorkflowType("quote");
        LogicFileEditor editor = open();
        net.galsazo.logic.idea.ui.LogicDialog dialog = new net.galsazo.logic.idea.ui.LogicDialog(IdeMain.module(project), logic, partition(editor));
        JComboBox<?> workflowType = (JComboBox<?>) field(dialog, "comboWorkflowType");
        // The stored type "quote" is displayed as "Quote", and the combo is disabled.
        assertEquals("Quote", String.valueOf(workflowType.getSelectedItem()));
        assertFalse(workflowType.isEnabled());
        editor.dispose();
    }

    @Test
    void logicOpensInItsEditorRunsOnThePartitionAndSavesTheResultsOfThePreset() throws Exception {
        // Opening through FileEditorManager lets the platform pick the editor, as a double-click
        // in the project view does.
        VirtualFile logicJson = LocalFileSystem.getInstance().refreshAndFindFileByPath(logicDir.resolve("logic.json").toString());
        // opened as a double-click in the project view does: one logic editor, the one Test logic runs in
        List<FileEditor> logicEditors = java.util.Arrays.stream(FileEditorManager.getInstance(project).openFile(logicJson, true))
                .filter(e -> e instanceof LogicFileEditor).toList();
        assertEquals(1, logicEditors.size());
        LogicFileEditor editor = (LogicFileEditor) logicEditors.get(0);
        flushUi();
        assertEquals("Pricing", editor.getName());
        JTabbedPane tabs = find(editor.getComponent(), JTabbedPane.class).get(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
        assertEquals(List.of("Elements", "Parameters", "Results", "Groovy Console", "Publishing", "API"), titles);

        // After the test run, flushing lets the results reach the UI before the Save results
        // button is checked.
        editor.runLogicTest(null);
        flushUi();
        AbstractButton save = find(editor.getComponent(), AbstractButton.class).stream()
                .filter(b -> "Save results".equals(b.getText())).findFirst().orElseThrow();
        assertTrue(save.isEnabled());
        save.doClick();
        flushUi();

        // Results are saved under the preset's name as results/default.json; asText turns 30 into
        // "30".
        JsonNode saved = new ObjectMapper().readTree(logicDir.resolve("results/default.json").toFile());
        Map<String, Object> byName = new java.util.HashMap<>();
        for (JsonNode r : saved) byName.put(r.path("elementName").asText(), r.path("elementResult").asText());
        assertEquals("Mountain bike", byName.get("Label"), saved.toString());
        assertEquals("30", byName.get("Total"), saved.toString());
    }

    @Test
    void radioParameterWithANullOptionOpensWithItsValueSelected() throws Exception {
        // The null entry in the options is left out, so three options give two radios.
        Files.writeString(logicDir.resolve("parameters/default.json"),
                "[{\"name\":\"Region\",\"type\":\"RADIO\",\"value\":\"US\",\"valueOptions\":[\"EU\",null,\"US\"]}]");
        LogicFileEditor editor = open();
        FormJBRadio region = find(editor.getComponent(), FormJBRadio.class).get(0);
        List<AbstractButton> radios = find(region, AbstractButton.class);
        assertEquals(List.of("EU", "US"), radios.stream().map(AbstractButton::getText).toList());
        // With the null dropped, US is at index 1.
        assertTrue(radios.get(1).isSelected());
        assertEquals("US", region.getData());
        editor.dispose();
    }

    @Test
    void productParameterWithAnEmptyListStillHasALineToTypeIn() throws Exception {
        // Even an empty product list shows one input field.
        Files.writeString(logicDir.resolve("parameters/default.json"), "[{\"name\":\"ProductSKU\",\"type\":\"PRODUCT\",\"value\":[]}]");
        LogicFileEditor editor = open();
        assertEquals(1, find(editor.getComponent(), PfxTextFieldWithAutoCompletion.class).size());
        editor.dispose();
    }

    @Test
    void filterBuilderParameterKeepsItsSimpleFixedCriterionInTheSavedPreset() throws Exception {
        // The value holds a region criterion and the filter holds a fixed year criterion; the
        // saved preset lists year first, then region.
        Files.writeString(logicDir.resolve("parameters/default.json"), "[{\"name\":\"Sales\",\"type\":\"DMFILTERBUILDER\","
                + "\"value\":{\"_constructor\":\"AdvancedCriteria\",\"operator\":\"and\",\"criteria\":[{\"fieldName\":\"region\",\"operator\":\"equals\",\"value\":\"EU\"}]},"
                + "\"filter\":{\"criteria\":{\"fieldName\":\"year\",\"operator\":\"equals\",\"value\":\"2026\"}}}]");
        LogicFileEditor editor = open();
        javax.swing.JTextField name = find(editor.getComponent(), javax.swing.JTextField.class).stream()
                .filter(t -> "default".equals(t.getText())).findFirst().orElseThrow();
        name.setText("copy");
        find(editor.getComponent(), AbstractButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().orElseThrow().doClick();
        flushUi();
        JsonNode criteria = null;
        for (JsonNode p : new ObjectMapper().readTree(logicDir.resolve("parameters/copy.json").toFile())) {
            if ("Sales".equals(p.path("name").asText())) criteria = p.path("value").path("criteria");
        }
        assertEquals(List.of("year", "region"), List.of(criteria.get(0).path("fieldName").asText(), criteria.get(1).path("fieldName").asText()), criteria.toString());
        editor.dispose();
    }

    @Test
    void dataMartFilterPickerKeepsTheOrJoinOfItsCriteria() throws Exception {
        // Adds datamart DM Sales with one text field, region, for the dialog to offer.
        server.addDatamart("p1", "DM", "Sales", List.<Map<String, Object>>of(Map.of("name", "region", "label", "Region", "type", "TEXT")));
        LogicFileEditor editor = open();
        net.galsazo.logic.idea.forms.components.DMFilterDialog dialog = new net.galsazo.logic.idea.forms.components.DMFilterDialog(
                partition(editor), IdeMain.module(project), "DM.Sales", null);
        net.galsazo.restapiclient.model.BaseMap filter = new ObjectMapper().readValue("{\"_constructor\":\"AdvancedCriteria\",\"operator\":\"or\",\"criteria\":["
                + "{\"fieldName\":\"region\",\"operator\":\"equals\",\"value\":\"EU\"},{\"fieldName\":\"region\",\"operator\":\"equals\",\"value\":\"US\"}]}",
                net.galsazo.restapiclient.model.BaseMap.class);
        // A setData and getData round trip must keep "or" as the join of the two region criteria.
        dialog.setData(filter);
        assertEquals("or", dialog.getData().get("operator"));
        editor.dispose();
    }
}
