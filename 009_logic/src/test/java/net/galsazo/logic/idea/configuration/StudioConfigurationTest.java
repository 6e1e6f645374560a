/*
 * Tests the StudioConfiguration settings page through the fields of its component, found by type
 * and position. The first text field holds the timeout, the second the platform user and the third
 * the platform token, while the first combo box holds the log level. apply stores these in
 * PropertiesComponent and PlatformConnection, and clear removes them after each test so no value
 * carries over. One test also checks that a new timeout reaches a partition that was loaded before
 * apply.
 */
package net.galsazo.logic.idea.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import net.galsazo.logic.client.IdeaCredentialProvider;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.formulamanager.TestExecute;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.config.PlatformConnection;
import net.galsazo.restapiclient.PfxClientException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

class StudioConfigurationTest {

    @AfterEach
    void clear() {
        PropertiesComponent.getInstance().unsetValue(StudioConfiguration.KEY_TIMEOUT);
        PropertiesComponent.getInstance().unsetValue(StudioConfiguration.KEY_LOG_LEVEL);
        // Resets the platform credentials with a null password after each test.
        PlatformConnection.setCredentials("someone@example.com", null);
    }

    /**
     * Looks only at the direct children of the page's component, not at nested panels. The result
     * keeps the children's order, which the index-based lookups in the tests depend on.
     */
    private static <T> List<T> fields(StudioConfiguration page, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component c : page.createComponent().getComponents()) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
        }
        return result;
    }

    @Test
    void settingsPageStoresTimeoutLogLevelAndPlatformToken() throws Exception {
        StudioConfiguration page = new StudioConfiguration();
        List<JTextField> fields = fields(page, JTextField.class);
        fields.get(0).setText("42");
        fields.get(1).setText("someone@example.com");
        fields.get(2).setText("token-1");
        fields(page, JComboBox.class).get(0).setSelectedItem("BODY");
        // The page must report the typed values as a change before apply.
        assertTrue(page.isModified());

        // apply writes the timeout, the log level and the platform user and token in one step.
        page.apply();

        assertEquals(42, PropertiesComponent.getInstance().getInt(StudioConfiguration.KEY_TIMEOUT, 0));
        assertEquals("BODY", PropertiesComponent.getInstance().getValue(StudioConfiguration.KEY_LOG_LEVEL));
        assertEquals("token-1", PlatformConnection.getCredentials().getPasswordAsString());
        assertEquals("someone@example.com", PlatformConnection.getCredentials().getUserName());

        // A new page reads back the stored values, so it shows BODY and reports no change.
        StudioConfiguration reopened = new StudioConfiguration();
        assertEquals("BODY", fields(reopened, JComboBox.class).get(0).getSelectedItem());
        assertFalse(reopened.isModified());
    }

    @Test
    void aNewTimeoutReachesThePartitionsOfTheOpenProject(@TempDir Path dir) throws Exception {
        GalsazoServer server = GalsazoServer.start(0);
        Project project = null;
        try {
            server.addPartition("p1").addUser("p1", "admin", "pw");
            Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");
            new IdeaCredentialProvider().setCredentials(server.getUrl(), "p1", "admin", "pw");
            project = IdeMain.openProject(dir.toFile());
            // The partition is taken from the project's config before the timeout changes, so the
            // new value has to reach a partition that already exists.
            Partition partition = ConfigFactory.getConfigAndLoadIfNotLoaded(IdeMain.module(project)).findPartition("QA", "p1");

            StudioConfiguration page = new StudioConfiguration();
            // A timeout of 1 must be too short for the script below, which sleeps for 3000 ms.
            fields(page, JTextField.class).get(0).setText("1");
            page.apply();

            PfxClientException e = assertThrows(PfxClientException.class,
                    () -> new TestExecute(partition, "Thread.sleep(3000); return 1", 60, new HashMap<>()).execute());
            // The failure has to be reported as a timeout and not as some other client error.
            assertTrue(String.valueOf(e.getMessage()).contains("timeout"), e.getMessage());
        } finally {
            if (project != null) IdeMain.closeProject(project);
            server.stop();
        }
    }

    @Test
    void aTimeoutThatIsNoNumberIsRefused() {
        StudioConfiguration page = new StudioConfiguration();
        fields(page, JTextField.class).get(0).setText("soon");

        assertThrows(ConfigurationException.class, page::apply);
        // The default -1 comes back only when nothing is stored, so the refused value was never
        // saved.
        assertEquals(-1, PropertiesComponent.getInstance().getInt(StudioConfiguration.KEY_TIMEOUT, -1));
    }
}
