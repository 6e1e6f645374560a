/*
 * Drives the Fetch and Deploy jobs end to end. Each test starts a fresh GalsazoServer with
 * partitions src and dst, stores credentials for both, seeds one active logic Margin on src,
 * writes a config.json naming env QA, and opens the temp folder as a project. The tests build a
 * FetchObjectPanel or DeployObjectPanel for calculation logics and wait for its pooled-thread load
 * to reach the Swing thread. They then hand the ticked objects to FetchManager, DeploymentManager,
 * CompareDialog or deleteFromServer, and check the server's lists and the files under
 * CalculationLogic. Server and project are torn down after every test, so no test sees another's
 * objects.
 */
package net.galsazo.logic.idea.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diff.DiffColors;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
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
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.client.IdeaCredentialProvider;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.actions.DeployLogicAction;
import net.galsazo.logic.idea.actions.filter.FilterInactiveAction;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.toolwindow.DeploymentManager;
import net.galsazo.logic.idea.toolwindow.FetchManager;
import net.galsazo.logic.idea.ui.controls.ObjectTypeSelector;
import net.galsazo.logic.idea.ui.model.NodeTableModel;
import net.galsazo.logic.idea.ui.model.SelectableNodesTableModel;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * The jobs of the Fetch and Deploy tool windows through their panels and the module services, on a project opened
 * in the IDE stand-in, against the server stand-in.
 */
class FetchDeployJobsTest {

    /**
     * Every panel, manager map and cache query here uses this one descriptor, so each map handed
     * to a manager holds a single entry.
     */
    private static final TypeDescriptor LOGIC = TransformCalculationLogic.DESCRIPTOR;

    private static GalsazoServer server;

    @TempDir
    Path dir;

    private Project project;
    private Module module;

    @BeforeEach
    void openProject() throws Exception {
        // Port 0 lets the server pick a free port, and getUrl then carries that port into the
        // credentials and the config.
        server = GalsazoServer.start(0);
        for (String p : List.of("src", "dst")) {
            server.addPartition(p).addUser(p, "admin", "pw");
            IdeaCredentialProvider.getInstance().setCredentials(server.getUrl(), p, "admin", "pw");
        }
        // Margin is seeded before the project opens, so every test starts with exactly one active
        // logic on src.
        addLogic("Margin", "ACTIVE", "return out.Cost * 2");
        // Both partitions sit on the same server under env QA, and partition(name) resolves
        // against this file.
        Files.writeString(dir.resolve("config.json"),
                "{\"envs\":{\"QA\":{\"src\":\"" + server.getUrl() + "\",\"dst\":\"" + server.getUrl() + "\"}}}");
        project = IdeMain.openProject(dir.toFile());
        module = IdeMain.module(project);
    }

    @AfterEach
    void closeProject() {
        IdeMain.closeProject(project);
        server.stop();
    }

    private static void addLogic(String name, String status, String price) {
        // Stores an object of type code F with two FUNCTION elements: Cost returning 10, and Price
        // with the given body. The status decides whether the default, server-filtered listing
        // shows the logic.
        server.addObject("src", "F", Map.of("uniqueName", name, "label", name, "formulaNature", "", "status", status,
                "elements", List.of(
                        Map.of("elementName", "Cost", "combinationType", "FUNCTION", "formulaExpression", "return 10"),
                        Map.of("elementName", "Price", "combinationType", "FUNCTION", "formulaExpression", price))));
    }

    private PartitionIdea partition(String name) {
        // Loads the module config on first use. The cast relies on the config built for the IDE
        // yielding PartitionIdea instances.
        return (PartitionIdea) ConfigFactory.getConfigAndLoadIfNotLoaded(module).findPartition("QA", name);
    }

    /**
     * Two empty round trips: the first drains the events queued so far, and the second drains any
     * events those events queued in turn.
     */
    private static void waitForSwing() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The objects of a tab are fetched on a pooled thread and shown on the Swing thread. */
    private static void waitForLoad(FetchObjectPanel panel) throws Exception {
        // The do-while drains the queue at least once even if isLoading is already false. It has
        // no iteration bound and keeps going until the flag clears.
        do {
            waitForSwing();
        } while (panel.isLoading);
    }

    /** The Fetch tab of calculation logics on the partition, its objects loaded and all ticked. */
    private FetchObjectPanel fetchTab(String partition) throws Exception {
        FetchObjectPanel panel = new FetchObjectPanel(module, LOGIC);
        panel.setPartition(partition(partition));
        // As the later assertions on ticked objects show, the true argument leaves every loaded
        // row ticked.
        panel.load(true);
        waitForLoad(panel);
        return panel;
    }

    /**
     * Collects each holder's uniqueName in array order.
     */
    private static List<String> names(ObjectHolder[] objects) {
        List<String> names = new ArrayList<>();
        for (ObjectHolder o : objects) {
            names.add(o.getStringValue("uniqueName"));
        }
        return names;
    }

    private void fetch(FetchObjectPanel panel) {
        // Fetches from src only the rows ticked in the panel. The callers read the written files
        // as soon as this returns, so the fetch completes on the calling thread.
        FetchManager.getInstance(module).fetchObjects(partition("src"), Map.of(LOGIC, panel.getCurrentlySelectedObjects()),
                Map.of(LOGIC, panel.getProcessingContext()), new ProgressIndicatorBase());
    }

    @Test
    void fetchWritesTheTickedLogicIntoTheModule() throws Exception {
        fetch(fetchTab("src"));

        // A fetched logic lands as CalculationLogic/<name>/logic.json, plus one Groovy file per
        // element under elements.
        Path logicDir = dir.resolve("CalculationLogic/Margin");
        assertTrue(Files.exists(logicDir.resolve("logic.json")));
        // The file is trimmed because the written text may end with a line break.
        assertEquals("return out.Cost * 2", Files.readString(logicDir.resolve("elements/Price.groovy")).trim());
    }

    @Test
    void showInactiveListsTheInactiveLogicsTooAndHidingThemFiltersOnTheServer() throws Exception {
        // Old is inactive, so the first load, which filters on the server, leaves it out.
        addLogic("Old", "INACTIVE", "return 0");
        FetchObjectPanel panel = fetchTab("src");
        assertEquals(List.of("Margin"), names(panel.getCurrentlySelectedObjects()));

        FilterInactiveAction showInactive = new FilterInactiveAction();
        // The data context answers only KEY_FD_TOOLBAR, returning the panel, and that is how the
        // action finds the tab it toggles.
        AnActionEvent event = new AnActionEvent(null, id -> PfxDataKeys.KEY_FD_TOOLBAR.is(id) ? panel : null, "test", new Presentation());
        // Turning the toggle on reloads the tab, so the test waits again. The reloaded rows are
        // not all ticked, hence the selectAll that follows.
        showInactive.setSelected(event, true);
        waitForLoad(panel);
        panel.selectAll(true);

        // The names are sorted because the order in which the server returns the two logics is not
        // under test.
        assertEquals(List.of("Margin", "Old"), names(panel.getCurrentlySelectedObjects()).stream().sorted().collect(Collectors.toList()));
    }

    /** Compare on the tab's ticked logics against the partition: the dialog's local and partition tables. */
    private List<JTable> compareTables(FetchObjectPanel panel) {
        // showAndGet returns true at once, so no modal window blocks the thread.
        CompareDialog dialog = new CompareDialog(dir, module, LOGIC) {
            @Override
            public boolean showAndGet() {
                return true;
            }
        };
        // Compares the tab's model against src. The tables inside the centre panel then carry the
        // per-element differences in the client property CHANGES.
        dialog.invokeCompare(panel.getModel(), LOGIC, partition("src"));

        List<JTable> tables = new ArrayList<>();
        // The search is depth first in layout order, so the later test reads the local table at
        // index 0 and the partition's at index 1.
        collectTables(dialog.createCenterPanel(), tables);
        return tables;
    }

    @Test
    void compareFindsTheElementChangedLocally() throws Exception {
        FetchObjectPanel panel = fetchTab("src");
        fetch(panel);
        // Only Price's body changes, so Price is the single element that differs.
        Files.writeString(dir.resolve("CalculationLogic/Margin/elements/Price.groovy"), "return out.Cost * 3");

        List<JTable> tables = compareTables(panel);
        for (JTable table : tables) {
            // Both tables flag Price as modified, and Cost, which is identical on both sides, has
            // no entry.
            assertEquals(Map.of("Price", DiffColors.DIFF_MODIFIED), table.getClientProperty("CHANGES"));
        }
        // The size is checked after the loop because an empty list would pass the loop without
        // checking anything.
        assertEquals(2, tables.size());
    }

    @Test
    void compareMarksTheLastElementRemovedLocallyAsDeleted() throws Exception {
        FetchObjectPanel panel = fetchTab("src");
        fetch(panel);
        Path logicJson = dir.resolve("CalculationLogic/Margin/logic.json");
        ObjectNode logic = (ObjectNode) new ObjectMapper().readTree(logicJson.toFile());
        // Index 1 is Price, the second element addLogic seeds, so the local logic keeps only Cost.
        logic.withArray("elements").remove(1);
        Files.writeString(logicJson, logic.toString());

        List<JTable> tables = compareTables(panel);
        // The local table lists no change because every local row also exists on src, while the
        // partition's table flags Price as deleted.
        assertEquals(Map.of(), tables.get(0).getClientProperty("CHANGES"));
        assertEquals(Map.of("Price", DiffColors.DIFF_DELETED), tables.get(1).getClientProperty("CHANGES"));
        // the row of the partition's table that has no local row can be selected
        tables.get(1).setRowSelectionInterval(1, 1);
    }

    /**
     * Recursive walk that adds a JTable without descending into it, and searches every other
     * container.
     */
    private static void collectTables(Container container, List<JTable> into) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTable) {
                into.add((JTable) c);
            } else if (c instanceof Container) {
                collectTables((Container) c, into);
            }
        }
    }

    @Test
    void deleteRemovesTheTickedLogicOnTheServerAndItsLocalFolder() throws Exception {
        // Two logics are fetched so that the deletion can be shown to spare the one left unticked.
        addLogic("Other", "ACTIVE", "return 1");
        FetchObjectPanel panel = fetchTab("src");
        fetch(panel);
        // Writing false into column 0, the tick column, unticks Other, so only Margin stays
        // ticked.
        for (int row = 0; row < panel.getModel().getRowCount(); row++) {
            if ("Other".equals(((ObjectHolder) panel.getModel().getRowValue(row)).getStringValue("uniqueName"))) {
                panel.getModel().setValueAt(Boolean.FALSE, row, 0);
            }
        }

        // One Swing drain follows, so any deletion work posted to the Swing thread has run before
        // the checks.
        panel.deleteFromServer(true);
        waitForSwing();

        // Only Other remains on src, and Margin's local folder is gone while Other's logic.json is
        // still there.
        assertEquals(List.of("Other"), server.objects("src", "F").stream().map(o -> o.get("uniqueName")).collect(Collectors.toList()));
        assertFalse(Files.exists(dir.resolve("CalculationLogic/Margin")));
        assertTrue(Files.exists(dir.resolve("CalculationLogic/Other/logic.json")));
    }

    @Test
    void deployPutsTheLocalLogicOnTheTargetPartition() throws Exception {
        fetch(fetchTab("src"));
        // The body is edited to * 4 first, so the check shows that the local file is what gets
        // deployed, not the fetched text.
        Files.writeString(dir.resolve("CalculationLogic/Margin/elements/Price.groovy"), "return out.Cost * 4");

        // No partition is given here, because the deploy panel lists the logics found in the
        // module folder.
        DeployObjectPanel panel = new DeployObjectPanel(module, LOGIC);
        panel.load(true);
        List<String> failed = new ArrayList<>();
        // Every partition that rejects an object adds an entry to failed, so an empty list means
        // dst accepted Margin.
        DeploymentManager.getInstance(module).deployPartitions(new PartitionIdea[]{partition("dst")},
                Map.of(LOGIC, panel.getCurrentlySelectedObjects()), Map.of(LOGIC, panel.getProcessingContext()), failed,
                new ProgressIndicatorBase());

        assertEquals(List.of(), failed);
        List<Map<String, Object>> deployed = server.objects("dst", "F");
        assertEquals(1, deployed.size());
        // The server record is checked as text, since only the Price body matters.
        assertTrue(deployed.get(0).toString().contains("return out.Cost * 4"), deployed.toString());
    }

    @Test
    void aLogicThePartitionRejectsIsReportedAsFailedForThatPartition() throws Exception {
        fetch(fetchTab("src"));
        // The unbalanced parenthesis makes dst reject the Groovy code, as the expected failure
        // shows.
        Files.writeString(dir.resolve("CalculationLogic/Margin/elements/Price.groovy"), "return out.Cost * (");

        DeployObjectPanel panel = new DeployObjectPanel(module, LOGIC);
        panel.load(true);
        List<String> failed = new ArrayList<>();
        DeploymentManager.getInstance(module).deployPartitions(new PartitionIdea[]{partition("dst")},
                Map.of(LOGIC, panel.getCurrentlySelectedObjects()), Map.of(LOGIC, panel.getProcessingContext()), failed,
                new ProgressIndicatorBase());

        // Failures are reported as env@partition: logic name.
        assertEquals(List.of("QA@dst: Margin"), failed);
        // A rejected logic leaves nothing behind on dst.
        assertTrue(server.objects("dst", "F").isEmpty());
    }

    @Test
    void theCacheReadsALogicThatAppearsOnDisk() throws Exception {
        ObjectCache cache = ObjectCache.getInstance(module);
        // The cache starts empty because the module folder holds no CalculationLogic yet.
        assertEquals(0, cache.getObjectsCached(LOGIC).length);
        // the project view has listed the module folder, so the IDE sees what appears in it
        LocalFileSystem.getInstance().refreshAndFindFileByIoFile(dir.toFile()).refresh(false, true);

        // After the refresh, the file system notices the fetched folder, and the cache then reads
        // Margin from it.
        fetch(fetchTab("src"));

        assertEquals(List.of("Margin"), names(cache.getObjectsCached(LOGIC)));
    }

    @Test
    void modifiedOnDiskTicksTheLogicWhoseFileChangedSinceTheLastCommitAndCurrentCommitThoseOfTheLastCommit() throws Exception {
        // Two logics and two commits are set up: the last commit touches only Other, and the
        // uncommitted edit touches only Margin.
        addLogic("Other", "ACTIVE", "return 1");
        fetch(fetchTab("src"));
        // git must be on the PATH, and each call fails the test on a non-zero exit code.
        git("init", "-q");
        git("add", "-A");
        // The name and email are passed on every call, so committing works without a global git
        // identity.
        git("-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "-m", "fetched");
        Files.writeString(dir.resolve("CalculationLogic/Other/elements/Price.groovy"), "return 2");
        git("-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "-am", "other");
        Files.writeString(dir.resolve("CalculationLogic/Margin/elements/Price.groovy"), "return out.Cost * 5");

        ObjectTypeSelector<DeployObjectPanel> selector = new ObjectTypeSelector<>();
        // Builds one DeployObjectPanel per type. The data lookup answers null for every key.
        selector.init(module, type -> new DeployObjectPanel(module, type), id -> null,
                "net.galsazo.logic.idea.actions.DeployObjectTypeToolbar");
        // Ticks the logics whose files differ from the last commit, and only Margin's working copy
        // was edited.
        selector.selectModifiedOnDisk();
        waitForSwing();

        Map<TypeDescriptor, ObjectHolder[]> selected = selector.getSelectedObjectsMap();
        // The map holds only LOGIC, because no other type has files in the folder.
        assertEquals(List.of(LOGIC), new ArrayList<>(selected.keySet()));
        assertEquals(List.of("Margin"), names(selected.get(LOGIC)));

        // Ticks the logics changed by the last commit, and the commit "other" changed only Other.
        selector.selectObjectsInCurrentCommit();
        waitForSwing();
        assertEquals(List.of("Other"), names(selector.getSelectedObjectsMap().get(LOGIC)));
        NodeTableModel table = selector.getCurrentTab().getModel();
        List<Object> shown = new ArrayList<>();
        // Column 1 holds the name and column 0 the tick, so each row reads name=tick. Margin is
        // unticked again, which shows this selection replaces the earlier one rather than adding
        // to it.
        for (int row = 0; row < table.getRowCount(); row++) {
            shown.add(table.getValueAt(row, 1) + "=" + table.getValueAt(row, 0));
        }
        assertEquals(List.of("Margin=false", "Other=true"), shown);
    }

    @Test
    void deployLogicDeploysTheLogicOfTheFileToThePartitionsTickedInTheDeployWindow() throws Exception {
        fetch(fetchTab("src"));
        Files.writeString(dir.resolve("CalculationLogic/Margin/elements/Price.groovy"), "return out.Cost * 6");
        // getActiveCard returns the Deploy window's panel, whose MyDataProvider exposes the
        // partitions table model by key name. Ticking all of its rows makes every configured
        // partition, dst included, a deploy target.
        DeployToolPanel deployWindow = DeployToolWindow.getInstance(project).getActiveCard();
        ((SelectableNodesTableModel<?>) deployWindow.new MyDataProvider().getData(PfxDataKeys.KEY_PARTITIONS_TABLE_MODEL.getName())).selectAll(true);
        // refreshAndFind makes the file system see the content just written before the action
        // reads it.
        VirtualFile element = LocalFileSystem.getInstance()
                .refreshAndFindFileByIoFile(dir.resolve("CalculationLogic/Margin/elements/Price.groovy").toFile());

        // The event supplies only the element file and the project, and the action works out the
        // logic from that file.
        new DeployLogicAction().actionPerformed(new AnActionEvent(null,
                id -> CommonDataKeys.VIRTUAL_FILE.is(id) ? element : CommonDataKeys.PROJECT.is(id) ? project : null,
                "test", new Presentation()));

        // The deploy finishes off this thread, so dst is polled up to 100 times at 100 ms each,
        // about ten seconds in all.
        for (int i = 0; i < 100 && server.objects("dst", "F").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The assertion sits outside the loop, so a timeout fails with the server's list in the
        // message.
        assertTrue(server.objects("dst", "F").toString().contains("return out.Cost * 6"), server.objects("dst", "F").toString());
    }

    private void git(String... args) throws Exception {
        // Runs git in the project folder with its output inherited, and asserts an exit code of 0.
        List<String> command = new ArrayList<>(List.of("git"));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start().waitFor());
    }
}
