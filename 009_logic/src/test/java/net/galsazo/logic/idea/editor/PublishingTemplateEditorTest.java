/*
 * Starts an in-process server with partition p1, an admin user and one quote object, then writes a
 * config.json that maps environment QA, partition p1 to the server's URL, writes a QuoteSheet
 * template file and stores the credentials. Only after all that does it open the temp folder as a
 * project. Each test builds a PublishingTemplatesEditor on that template.json and drives its Swing
 * components directly through the LogicEditorTest helpers. tearDown closes the project before it
 * stops the server.
 */
package net.galsazo.logic.idea.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import net.galsazo.logic.client.IdeaCredentialProvider;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.publishingtemplateeditor.PublishingTemplateForm;
import net.galsazo.logic.idea.publishingtemplateeditor.editor.PublishingTemplatesEditor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * A quote publishing template opened in its form editor and rendered on the partition for a chosen quote; the file
 * lands in .templates_rendered.
 */
class PublishingTemplateEditorTest {

    @TempDir
    Path dir;
    GalsazoServer server;
    Project project;

    @BeforeEach
    void setUp() throws Exception {
        // The URL is always read back with getUrl rather than built from the port, so config.json
        // and the stored credentials use the address the server reports.
        server = GalsazoServer.start(0);
        server.addPartition("p1").addUser("p1", "admin", "pw");
        // P-1 is the name the test later types into the quote field, and the rendered file name
        // must start with it.
        server.addObject("p1", "Q", Map.of("uniqueName", "P-1", "label", "First quote"));
        // The JSON is built by string concatenation, so the URL is inserted unescaped.
        Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
        Files.createDirectories(dir.resolve("PublishingTemplate/QuoteSheet"));
        // __TYPE is Q, the same type as the quote object added to the server above.
        Files.writeString(dir.resolve("PublishingTemplate/QuoteSheet/template.json"),
                "{\"uniqueName\":\"QuoteSheet\",\"name\":\"QuoteSheet\",\"__TYPE\":\"Q\",\"templateInputType\":\"EXCEL\"}");
        // Credentials are stored per server URL and partition, matching the QA/p1 entry in
        // config.json.
        new IdeaCredentialProvider().setCredentials(server.getUrl(), "p1", "admin", "pw");
        project = IdeMain.openProject(dir.toFile());
    }

    @AfterEach
    void tearDown() {
        IdeMain.closeProject(project);
        server.stop();
    }

    @Test
    void templateIsRenderedForTheChosenQuote() throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve("PublishingTemplate/QuoteSheet/template.json").toString());
        PublishingTemplatesEditor editor = new PublishingTemplatesEditor(project, file);
        LogicEditorTest.flushUi();
        // Takes the first autocompletion field in the component tree, so the test relies on the
        // quote field coming first.
        PfxTextFieldWithAutoCompletion quote = LogicEditorTest.find(editor.getComponent(), PfxTextFieldWithAutoCompletion.class).get(0);
        quote.setText("P-1");
        // The text is set in code rather than typed, so validation is run by hand to make the
        // field take the value.
        quote.doValidate();
        // Toolbar buttons are refreshed before the search, so the render action's button is
        // present when it is looked for.
        LogicEditorTest.updateToolbars(editor.getComponent());
        // Matches on the text or the tooltip, because a toolbar button may carry only a tooltip;
        // orElseThrow fails the test if there is no such button.
        LogicEditorTest.find(editor.getComponent(), AbstractButton.class).stream()
                .filter(b -> "Render xlsx template".equals(b.getText()) || "Render xlsx template".equals(b.getToolTipText()))
                .findFirst().orElseThrow().doClick();
        Path renderedDir = dir.resolve(".templates_rendered");
        // Polls at most 50 times with 100 ms sleeps, about 5 seconds, and stops as soon as the
        // folder exists and holds any file, since the rendered file may appear only after doClick
        // returns.
        for (int i = 0; i < 50 && !(Files.isDirectory(renderedDir) && Files.list(renderedDir).findAny().isPresent()); i++) {
            Thread.sleep(100);
        }
        // The failure message lists the folder's contents; if the folder never appeared,
        // Files.list throws instead of the assertion failing.
        assertTrue(Files.list(renderedDir).anyMatch(f -> f.getFileName().toString().startsWith("P-1")), String.valueOf(Files.list(renderedDir).toList()));
        editor.dispose();
    }

    @Test
    void eachFieldOfTheFormIsLaidOnItsOwnRow() throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve("PublishingTemplate/QuoteSheet/template.json").toString());
        PublishingTemplatesEditor editor = new PublishingTemplatesEditor(project, file);
        PublishingTemplateForm form = LogicEditorTest.find(editor.getComponent(), PublishingTemplateForm.class).get(0);
        // The form is never shown on screen, so it gets a fixed size and is laid out by hand
        // before the label positions are read.
        form.setSize(600, 400);
        form.doLayout();
        java.util.List<JLabel> labels = LogicEditorTest.find(form, JLabel.class);
        // The count of distinct y values equals the label count only if no two labels share a row:
        // four labels on four rows give 4 = 4, but two of them on one row give 3.
        assertEquals(labels.size(), labels.stream().map(l -> l.getY()).distinct().count());
        editor.dispose();
    }
}
