/*
 * Drives the HTTP API console editor end to end against a GalsazoServer on a free port. setUp
 * gives partition p1 an admin user and two P objects, writes a config.json that maps QA/p1 to the
 * server, stores the credentials and then opens the project on that folder. The test types the
 * command into the autocompletion field, refreshes the toolbars and clicks Call API. It then polls
 * the editor's text components until the JSON response shows, and checks the returned data.
 */
package net.galsazo.logic.idea.apitester;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.TextFieldWithAutoCompletion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import net.galsazo.logic.client.IdeaCredentialProvider;
import net.galsazo.logic.idea.editor.LogicEditorTest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

/**
 * The HTTP API console posts a command with its JSON payload to the chosen partition and shows the server's JSON.
 */
class HttpApiConsoleTest {

    @TempDir
    Path dir;
    GalsazoServer server;
    Project project;

    @BeforeEach
    void setUp() throws Exception {
        // Port 0 lets the server take any free port; getUrl then gives the address that
        // config.json and the credential store both use.
        server = GalsazoServer.start(0);
        server.addPartition("p1").addUser("p1", "admin", "pw");
        server.addObject("p1", "P", Map.of("sku", "MB-100", "label", "Mountain bike"));
        server.addObject("p1", "P", Map.of("sku", "RB-100", "label", "Road bike"));
        Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
        // The credentials are stored before the project opens, so they are already there for the
        // console's call to this URL and partition.
        new IdeaCredentialProvider().setCredentials(server.getUrl(), "p1", "admin", "pw");
        project = IdeMain.openProject(dir.toFile());
    }

    @AfterEach
    void tearDown() {
        // The project is closed before the server stops.
        IdeMain.closeProject(project);
        server.stop();
    }

    @Test
    void commandPostedToThePartitionGivesTheServersJson() throws Exception {
        HttpApiConsoleEditor editor = new HttpApiConsoleEditor(project, new LightVirtualFile("HTTP API"));
        LogicEditorTest.flushUi();
        LogicEditorTest.find(editor.getComponent(), TextFieldWithAutoCompletion.class).get(0).setText("fetch/P");
        // Updates the toolbars after the command is typed, so the Call API button is in its
        // current state before it is searched for and clicked.
        LogicEditorTest.updateToolbars(editor.getComponent());
        // The button is matched by its text or its tooltip, because a toolbar button may carry its
        // name only as a tooltip.
        LogicEditorTest.find(editor.getComponent(), AbstractButton.class).stream()
                .filter(b -> "Call API".equals(b.getText()) || "Call API".equals(b.getToolTipText())).findFirst().orElseThrow().doClick();
        String response = "";
        // The response arrives later, so this polls up to 50 times at 100 ms, about 5 seconds, and
        // stops as soon as the second object's "Road bike" shows up.
        for (int i = 0; i < 50 && !response.contains("Road bike"); i++) {
            Thread.sleep(100);
            LogicEditorTest.flushUi();
            response = LogicEditorTest.find(editor.getComponent(), JTextComponent.class).stream().map(JTextComponent::getText)
                    .filter(t -> t.contains("\"response\"")).findFirst().orElse("");
        }
        // path() gives a missing node rather than null for an absent key. If no response arrived,
        // the size assertion fails and prints the response text.
        JsonNode data = new ObjectMapper().readTree(response).path("response").path("data");
        assertEquals(2, data.size(), response);
        // The objects are expected in the order they were added, so MB-100 comes first.
        assertEquals("MB-100", data.get(0).path("sku").asText(), response);
    }
}
