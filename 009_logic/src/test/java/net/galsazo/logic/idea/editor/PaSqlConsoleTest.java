/*
 * Tests the PA SQL console against a server whose partition p1 has a Sales datamart of type DM
 * with two rows. openConsole runs the console action with a context that answers only the project,
 * finds the opened PaSqlQuery.groovy file and takes the console panel stored on it as user data.
 * datamartBox polls until the panel's datamart box is filled. The tests then generate the Groovy
 * for the chosen datamart, run it and read the rows from the PfxResult tool window.
 */
package net.galsazo.logic.idea.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;

import net.galsazo.logic.client.IdeaCredentialProvider;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.toolwindow.PfxResultToolWindow;
import net.galsazo.logic.idea.ui.PaSqlConsoleToolPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * The PA SQL console opened from its action: the Groovy it generates for a chosen datamart runs the SQL on the
 * partition and the rows show in the PfxResult tool window.
 */
class PaSqlConsoleTest {

    @TempDir
    Path dir;
    GalsazoServer server;
    Project project;

    @BeforeEach
    void setUp() throws Exception {
        server = GalsazoServer.start(0);
        server.addPartition("p1").addUser("p1", "admin", "pw");
        // The datamart has the columns sku (TEXT) and revenue (MONEY); the next line adds two rows
        // for the tests to find.
        server.addDatamart("p1", "DM", "Sales", List.<Map<String, Object>>of(Map.of("name", "sku", "type", "TEXT"), Map.of("name", "revenue", "type", "MONEY")));
        server.addRows("p1", "DM", "Sales", List.<Map<String, Object>>of(Map.of("sku", "MB-100", "revenue", 100.5), Map.of("sku", "RB-100", "revenue", 80)));
        Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
        new IdeaCredentialProvider().setCredentials(server.getUrl(), "p1", "admin", "pw");
        project = IdeMain.openProject(dir.toFile());
    }

    @AfterEach
    void tearDown() {
        IdeMain.closeProject(project);
        server.stop();
    }

    /** Opens the PA SQL Console from the Galsazo menu. */
    private PaSqlConsoleToolPanel openConsole() throws Exception {
        // The context returns the project for the PROJECT key and null for any other key.
        DataContext context = id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null;
        ActionManager.getInstance().getAction("net.galsazo.logic.idea.actions.PaSqlConsoleAction")
                .actionPerformed(new AnActionEvent(null, context, "test", new Presentation()));
        LogicEditorTest.flushUi();
        VirtualFile file = Arrays.stream(FileEditorManager.getInstance(project).getOpenFiles())
                .filter(f -> f.getName().equals("PaSqlQuery.groovy")).findFirst().orElseThrow();
        // The console panel is attached to the opened file as user data under PA_SQL_CONSOLE.
        return file.getUserData(PaSqlConsoleToolPanel.PA_SQL_CONSOLE).getActiveCard();
    }

    /** The first table's datamart box, once the datamarts of the partition are loaded into it. */
    private static JComboBox<?> datamartBox(PaSqlConsoleToolPanel console) throws Exception {
        JComboBox<?> datamarts = null;
        // The datamarts load later, so this polls up to 50 times at 100 ms and returns null if the
        // box never fills.
        for (int i = 0; i < 50 && datamarts == null; i++) {
            Thread.sleep(100);
            LogicEditorTest.flushUi();
            // The box is recognised by its first item being a PairedItem keyed "Sales".
            datamarts = LogicEditorTest.find(console.getMainPanel(), JComboBox.class).stream()
                    .filter(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof PairedItem && "Sales".equals(((PairedItem<?, ?>) c.getItemAt(0)).getKey()))
                    .findFirst().orElse(null);
        }
        return datamarts;
    }

    @Test
    void generatedGroovyRunsTheSqlOnTheChosenDatamartAndGivesItsRows() throws Exception {
        PaSqlConsoleToolPanel console = openConsole();
        JComboBox<?> datamarts = datamartBox(console);
        assertEquals("Sales", datamarts.getItemAt(0).toString(), "the box shows the datamart's name");
        datamarts.setSelectedIndex(0);

        // The generated Groovy must fetch the selected datamart by its name.
        String groovy = console.getElementExpression(true);
        assertTrue(groovy.contains("ctx.getDatamart(\"Sales\")"), groovy);
        console.runSql(groovy);
        LogicEditorTest.flushUi();

        // Takes the first result table that has rows, skipping any empty table in the tool window.
        JTable grid = LogicEditorTest.find(PfxResultToolWindow.getResultViewerPanel(PfxResultToolWindow.getToolWindow(project)), JTable.class)
                .stream().filter(t -> t.getRowCount() > 0).findFirst().orElseThrow();
        assertEquals(2, grid.getRowCount());
        String rows = LogicEditorTest.resultText(project);
        assertTrue(rows.contains("MB-100") && rows.contains("RB-100"), rows);
    }

    @Test
    void aSecondTableLeftWithoutADatamartDoesNotStopTheSqlFromRunning() throws Exception {
        PaSqlConsoleToolPanel console = openConsole();
        JComboBox<?> datamarts = datamartBox(console);
        datamarts.setSelectedIndex(0);
        // Adds a second table selector with no datamart chosen; the SQL must still run on the
        // first datamart.
        console.addDatamartSelector(2);

        console.runSql(console.getElementExpression(true));
        LogicEditorTest.flushUi();

        // Both rows of the first datamart must still reach the result window.
        String rows = LogicEditorTest.resultText(project);
        assertTrue(rows.contains("MB-100") && rows.contains("RB-100"), rows);
    }
}
