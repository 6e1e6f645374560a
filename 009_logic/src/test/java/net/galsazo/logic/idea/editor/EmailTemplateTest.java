/*
 * Starts a local server with partition p1 holding quote P-1 and an approval message template whose
 * content uses ${label}, and fetches the MessageTemplate part into a temp directory. setUp then
 * writes config.json, stores credentials and opens the directory as a project, all before any test
 * runs. The test opens the template editor, enters the quote, clicks render and polls the viewer
 * until the HTML rendered by the partition appears. Document and property listeners record, for
 * every change to the viewer, whether it happened on the event dispatch thread.
 */
package net.galsazo.logic.idea.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.galsazo.logic.client.IdeaCredentialProvider;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.messageTemplateEditor.EmailTemplatesEditor;
import net.galsazo.pckg.filesystem.FS_ConsumerFactory;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.rest.RestSupplierFactory;
import net.galsazo.pckg.transform.Transformations;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * A message template fetched from the partition is test-rendered there for a chosen quote, as the MessageTemplate
 * editor does: the HTML shows in the panel.
 */
class EmailTemplateTest {

    @TempDir
    Path dir;
    GalsazoServer server;
    Project project;

    @BeforeEach
    void setUp() throws Exception {
        server = GalsazoServer.start(0);
        server.addPartition("p1").addUser("p1", "admin", "pw");
        server.addObject("p1", "Q", Map.of("uniqueName", "P-1", "label", "First quote"));
        server.addObject("p1", "MT", Map.of("approvableType", "quote", "uniqueName", "approvalRequired", "locale", "en",
                "content", "<p>Please approve ${label}</p>"));
        // Registers partition p1 under environment QA with this server's URL.
        Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
        // fetched from the partition as the Fetch tool window does
        new Transformations(new RestSupplierFactory(new PartitionFactory().createPartition("QA", "p1", server.getUrl(), "admin", "pw").getPfxPackageClient()),
                new FS_ConsumerFactory(dir, new FileSystemOpsBase())).onlyParts(List.of("MessageTemplate")).with(new ProcessingContextImpl()).transform();
        // Stores the admin login for p1 on this server's URL.
        new IdeaCredentialProvider().setCredentials(server.getUrl(), "p1", "admin", "pw");
        project = IdeMain.openProject(dir.toFile());
    }

    @AfterEach
    void tearDown() {
        // Teardown runs in the reverse order of setUp: the project is closed before the server is
        // stopped.
        IdeMain.closeProject(project);
        server.stop();
    }

    @Test
    void templateIsRenderedOnThePartitionForTheChosenQuote() throws Exception {
        // opened as the Galsazo menu's Message Templates does: one message template editor on the file
        List<FileEditor> editors = java.util.Arrays.stream(FileEditorManager.getInstance(project).openFile(new LightVirtualFile("MessageTemplate"), true))
                .filter(e -> e instanceof EmailTemplatesEditor).toList();
        assertEquals(1, editors.size());
        FileEditor editor = editors.get(0);
        // Flushes pending UI events so that the editor's components exist before they are
        // searched.
        LogicEditorTest.flushUi();
        PfxTextFieldWithAutoCompletion quote = LogicEditorTest.find(editor.getComponent(), PfxTextFieldWithAutoCompletion.class).get(0);
        quote.setText("P-1");
        // The typed quote is validated, then the toolbars are updated by hand, since in headless
        // runs their action states are otherwise not refreshed.
        quote.doValidate();
        LogicEditorTest.updateToolbars(editor.getComponent());
        // the rendered text reaches the viewer on the Swing thread, as Swing documents are not thread-safe
        JEditorPane viewer = LogicEditorTest.find(editor.getComponent(), JEditorPane.class).get(0);
        // A copy-on-write list is used because listeners may add to it from any thread while the
        // test thread reads it.
        List<Boolean> onSwingThread = new java.util.concurrent.CopyOnWriteArrayList<>();
        DocumentListener changes = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onSwingThread.add(SwingUtilities.isEventDispatchThread());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onSwingThread.add(SwingUtilities.isEventDispatchThread());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onSwingThread.add(SwingUtilities.isEventDispatchThread());
            }
        };
        viewer.getDocument().addDocumentListener(changes);
        // If the viewer's document is replaced, the replacement is recorded and the new document
        // gets the same listener.
        viewer.addPropertyChangeListener("document", e -> {
            onSwingThread.add(SwingUtilities.isEventDispatchThread());
            viewer.getDocument().addDocumentListener(changes);
        });
        // The render button is matched by either its text or its tooltip, whichever it carries.
        LogicEditorTest.find(editor.getComponent(), AbstractButton.class).stream()
                .filter(b -> "Render email template".equals(b.getText()) || "Render email template".equals(b.getToolTipText()))
                .findFirst().orElseThrow().doClick();
        String html = "";
        // Polls for up to 100 × 100 ms = 10 s, looking the viewer up again on each round in case
        // it was replaced.
        for (int i = 0; i < 100 && !html.contains("Please approve First quote"); i++) {
            Thread.sleep(100);
            LogicEditorTest.flushUi();
            html = LogicEditorTest.find(editor.getComponent(), JEditorPane.class).get(0).getText();
        }
        assertTrue(html.contains("Please approve First quote"), html);
        // At least one change must have been seen, and none of them may have happened off the
        // Swing thread.
        assertFalse(onSwingThread.isEmpty());
        assertFalse(onSwingThread.contains(false), onSwingThread.toString());
    }
}
