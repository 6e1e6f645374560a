/*
 * Checks the metadata picker against GalsazoServer. One case seeds an object of type code PAM with
 * fieldName attribute1 and label Brand, and finds its FieldNode under a node whose text starts
 * with Product. It then double-clicks that node and expects attribute1 at the caret of an open
 * Groovy element. The other case points the config at a stopped server and expects exactly one
 * "Cannot load metadata" notification. Both wait for the panel's background load by polling
 * isLoading and then draining the Swing queue.
 */
package net.galsazo.logic.idea.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.galsazo.logic.client.AuthPfxIdea;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;
import standin.ide.NotificationLog;

/**
 * The metadata picker shows the domain classes with the fields the partition defines for them; a double-click on a
 * field writes its name at the caret of the open editor.
 */
class MetaDataPickerPanelTest {

    @TempDir
    Path dir;

    /**
     * Depth-first search of the component tree that returns the first JTree, or null if there is
     * none.
     */
    private static JTree tree(Component c) {
        if (c instanceof JTree) return (JTree) c;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JTree t = tree(child);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Scans every node depth first for a FieldNode with that field name whose parent's text starts
     * with the class name, and returns null if none matches.
     */
    private static FieldNode field(TreeNode root, String className, String fieldName) {
        Enumeration<TreeNode> all = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (all.hasMoreElements()) {
            TreeNode n = all.nextElement();
            if (n instanceof FieldNode && fieldName.equals(((FieldNode) n).getFieldName()) && n.getParent().toString().startsWith(className)) return (FieldNode) n;
        }
        return null;
    }

    @Test
    void partitionFieldsShowUnderTheirClassAndDoubleClickInsertsTheFieldName() throws Exception {
        GalsazoServer server = GalsazoServer.start(0);
        // Starts as null so that finally can tell whether the project was ever opened.
        Project project = null;
        try {
            server.addPartition("p1").addUser("p1", "admin", "pw");
            server.addObject("p1", "PAM", Map.of("fieldName", "attribute1", "label", "Brand", "fieldType", 2));
            Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
            // Credentials are stored before the project opens, so the picker's first load can sign
            // in.
            new AuthPfxIdea(server.getUrl(), "p1").setCredentials("admin", "pw");
            Path element = Files.createDirectories(dir.resolve("CalculationLogic/Pricing/elements")).resolve("Brand.groovy");
            // The caret is later placed just after the opening quote, so the inserted name lands
            // inside the empty string.
            Files.writeString(element, "api.product(\"\")");
            project = IdeMain.openProject(dir.toFile());
            MetaDataPickerPanel panel = MetaDataPickerToolWindow.getInstance(project).getCard(IdeMain.module(project));
            // Polls up to 200 times at 50 ms each, about ten seconds, then drains the Swing queue
            // so the tree model is filled.
            for (int i = 0; i < 200 && panel.isLoading(); i++) Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });

            JTree tree = tree(panel.getMainPanel());
            // The class is matched as a prefix because the parent node's text can continue after
            // the class name.
            FieldNode brand = field((TreeNode) tree.getModel().getRoot(), "Product", "attribute1");
            assertNotNull(brand);
            assertEquals("Brand", brand.getLabel());

            FileEditorManager.getInstance(project).openFile(LocalFileSystem.getInstance().findFileByIoFile(element.toFile()), true);
            FileEditorManager.getInstance(project).getSelectedTextEditor().getCaretModel().moveToOffset("api.product(\"".length());
            // Brand is selected first, so the double-click that follows has that field as the
            // selection.
            tree.setSelectionPath(new TreePath(brand.getPath()));
            // A synthetic MOUSE_CLICKED event with a click count of 2, dispatched on the Swing
            // thread.
            SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
            assertEquals("api.product(\"attribute1\")", FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument().getText());
        } finally {
            if (project != null) IdeMain.closeProject(project);
            server.stop();
        }
    }

    @Test
    void aLoadThatFailsIsReportedOnce() throws Exception {
        GalsazoServer server = GalsazoServer.start(0);
        String url = server.getUrl();
        // The server is started only to obtain a URL and is stopped at once, so every request to
        // that URL fails.
        server.stop();
        Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + url + "\"}}}");
        new AuthPfxIdea(url, "p1").setCredentials("admin", "pw");
        // Notifications are counted before the project opens, so only those raised after this
        // point are examined.
        int before = NotificationLog.all().size();
        Project project = IdeMain.openProject(dir.toFile());
        try {
            MetaDataPickerPanel panel = MetaDataPickerToolWindow.getInstance(project).getCard(IdeMain.module(project));
            for (int i = 0; i < 200 && panel.isLoading(); i++) Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });

            // Exactly one matching message is expected among the new notifications.
            assertEquals(1, NotificationLog.all().subList(before, NotificationLog.all().size()).stream()
                    .filter(n -> n.getContent().contains("Cannot load metadata")).count());
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
