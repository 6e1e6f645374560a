/*
 * Tests how the IDE side reads, saves and authenticates partitions against a GalsazoServer whose
 * partition p1 has the user admin with password pw. Each test prepares its files, opens the
 * project through open and then follows one path. The paths are saving from the partition panel,
 * listing platform partitions, loading per module and reloading on a file change, migrating
 * config.groovy, and the credential prompt on an unauthorized call, on a missing credential and on
 * cancel. PartitionDialog prompts are answered by UiInterceptors that the tests register and stop
 * clears.
 */
package net.galsazo.logic.idea.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.UiInterceptors;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import net.galsazo.logic.client.PartitionFactoryIdea;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Encryptor;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.restapiclient.api.GeneralApi;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

class ConnectionsTest {

    @TempDir
    Path dir;
    GalsazoServer server;
    Project project;
    Module module;

    @BeforeEach
    void start() throws IOException {
        server = GalsazoServer.start(0);
        server.addPartition("p1").addUser("p1", "admin", "pw");
    }

    @AfterEach
    void stop() {
        // Interceptors are cleared first so that one test's dialog answers never reach the next
        // test.
        UiInterceptors.clear();
        // project stays null when a test fails before open runs.
        if (project != null) {
            IdeMain.closeProject(project);
        }
        server.stop();
    }

    private void open(String configJson) throws IOException {
        // A null argument writes no config.json, so the project opens with only what the test
        // prepared, such as config.groovy or nothing at all.
        if (configJson != null) {
            Files.writeString(dir.resolve("config.json"), configJson);
        }
        project = IdeMain.openProject(dir.toFile());
        module = IdeMain.module(project);
    }

    private Config configOnDisk() throws IOException {
        // Reads config.json straight from the folder with a fresh Config, apart from the
        // ConfigFactory's cached one, so assertions see what was actually written.
        return new Config().load(dir, new PartitionFactoryIdea(module));
    }

    private static void flushUiThread() throws Exception {
        // Waiting on an empty task returns only after every event queued before it on the Swing
        // thread has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void partitionEnteredInTheConfigEditorIsSavedToConfigJsonAndSignsIn() throws Exception {
        // QA/p1 points at a URL that is never called; the save has to keep it unchanged next to
        // the new PROD entry.
        open("{\"envs\":{\"QA\":{\"p1\":\"https://qa.pricing.example\"}}}");
        ConfigFactory configFactory = ConfigFactory.getInstance(module);
        Config config = configFactory.getConfigAndLoadIfNotLoaded();
        PartitionPanel panel = new PartitionPanel();
        panel.setEnvironment("PROD");
        panel.setPartition("p1");
        panel.setURL(server.getUrl());
        panel.setUsername("admin");
        panel.setPassword("pw");

        // createPartition builds a Partition for this module from the panel's fields. The
        // assertions below expect the password to stay out of config.json.
        Partition partition = panel.createPartition(module);
        config.addPartition(partition);
        config.setKeepLabelsIntact(true);
        // invokeAndWait runs the save on the Swing thread and blocks until it returns, so the file
        // is written before it is read back.
        SwingUtilities.invokeAndWait(() -> configFactory.saveConfig(config));

        Config saved = configOnDisk();
        assertEquals("https://qa.pricing.example", saved.findPartition("QA", "p1").getUrl());
        assertEquals(server.getUrl(), saved.findPartition("PROD", "p1").getUrl());
        assertTrue(saved.getKeepLabelsIntact());
        // The password must not appear as a JSON string in the file, yet the fetch on the next
        // line still signs in as admin.
        assertFalse(Files.readString(dir.resolve("config.json")).contains("\"pw\""));
        assertEquals("admin", GeneralApi.fetch(saved.findPartition("PROD", "p1"), "U").get(0).getStringValue("loginName"));
    }

    @Test
    void partitionsAddedFromThePlatformInTheConfigEditorKeepTheirHttpUrl() throws Exception {
        // Points the platform connection at the local server. The finally block resets it and the
        // platform credentials so that later tests are not affected.
        System.setProperty("galsazo.platform.url", server.getUrl());
        PlatformConnection.setCredentials("admin", "pw");
        try {
            open(null);
            // what the config editor's Add button puts into config.json
            PlatformPartitionsPanel platform = new PlatformPartitionsPanel();
            platform.setAccounts(module);

            // Each partition listed from the platform must keep the server's http URL exactly as
            // given.
            assertEquals(List.of(server.getUrl()), platform.getPartitions().stream().map(Partition::getUrl).collect(Collectors.toList()));
        } finally {
            PlatformConnection.setCredentials("admin", null);
            System.clearProperty("galsazo.platform.url");
        }
    }

    @Test
    void configIsLoadedPerModuleAndReloadedWhenTheFileChanges() throws Exception {
        open("{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\"}}}");

        // The static call loads this module's config on first use.
        Config config = ConfigFactory.getConfigAndLoadIfNotLoaded(module);
        // Partitions created for a module are PartitionIdea instances.
        assertInstanceOf(PartitionIdea.class, config.findPartition("QA", "p1"));

        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(dir.resolve("config.json").toFile());
        // The file is changed through the VFS on the Swing thread, so the IDE sees a change event
        // as for an edit. The IOException is rethrown unchecked because the Runnable can't throw
        // it.
        SwingUtilities.invokeAndWait(() -> {
            try {
                VfsUtil.saveText(file, "{\"envs\":{\"QA\":{\"p1\":\"" + server.getUrl() + "\",\"p3\":\"https://qa3.pricing.example\"}}}");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Lets the reload caused by the change event finish before the assertion.
        flushUiThread();

        // getConfig does not load anything, so p3 can only be there if the change triggered a
        // reload.
        assertEquals("https://qa3.pricing.example", ConfigFactory.getInstance(module).getConfig().findPartition("QA", "p3").getUrl());
    }

    @Test
    void legacyConfigGroovyIsMigratedToConfigJsonWithTheSecretInThePasswordSafe() throws Exception {
        // The legacy file maps env to partition to a list of URL, user name and encrypted
        // password.
        Files.writeString(dir.resolve("config.groovy"), "CONNECTIONS = [\"DEV\": [\"p1\": [\"" + server.getUrl()
                + "\", \"admin\", \"" + Encryptor.encrypt("pw") + "\"]]]\n");
        open(null);

        // Loading with only config.groovy present writes config.json from it.
        Config config = ConfigFactory.getConfigAndLoadIfNotLoaded(module);

        String json = Files.readString(dir.resolve("config.json"));
        assertTrue(json.contains(server.getUrl()), json);
        // Neither the user name nor the password may reach config.json. The fetch below proves
        // they were kept elsewhere and still work.
        assertFalse(json.contains("admin") || json.contains("\"pw\""), json);
        assertEquals("admin", GeneralApi.fetch(config.findPartition("DEV", "p1"), "U").get(0).getStringValue("loginName"));
        assertTrue(configOnDisk().isMigrated());
    }

    @Test
    void onUnauthorizedTheUserIsAskedForCredentialsAndTheCallIsRetried() throws Exception {
        open(null);
        // The partition is built with no stored credentials, so its first call is refused.
        PartitionIdea partition = (PartitionIdea) new PartitionFactoryIdea(module).createPartition("QA", "p1", server.getUrl());
        AtomicInteger prompts = new AtomicInteger();
        // The interceptor answers the PartitionDialog in place of showing it. It counts the
        // prompt, fills in admin and pw and presses the default button.
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(PartitionDialog.class) {
            @Override
            protected void doIntercept(PartitionDialog dialog) {
                prompts.incrementAndGet();
                dialog.getPartitionPanel().setUsername("admin");
                dialog.getPartitionPanel().setPassword("pw");
                dialog.clickDefaultButton();
            }
        });

        assertEquals("admin", GeneralApi.fetch(partition, "U").get(0).getStringValue("loginName"));

        // Exactly one prompt means the refused call was retried once with the entered credentials
        // and succeeded.
        assertEquals(1, prompts.get());
        // The entered password is expected in the PasswordSafe under the authenticator's service
        // name.
        assertEquals("pw", PasswordSafe.getInstance().getPassword(new CredentialAttributes(partition.getAuthenticator().getServiceName())));
    }

    @Test
    void aPartitionWithoutCredentialsAsksBeforeItsNewerClientIsBuilt() throws Exception {
        open(null);
        PartitionIdea partition = (PartitionIdea) new PartitionFactoryIdea(module).createPartition("QA", "p1", server.getUrl());
        AtomicInteger prompts = new AtomicInteger();
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(PartitionDialog.class) {
            @Override
            protected void doIntercept(PartitionDialog dialog) {
                prompts.incrementAndGet();
                dialog.getPartitionPanel().setUsername("admin");
                dialog.getPartitionPanel().setPassword("pw");
                dialog.clickDefaultButton();
            }
        });

        // Only asking for the client must raise the prompt, before any call is made; the client is
        // then built with the entered credentials.
        PfxClient client = partition.getPfxPackageClient();

        assertEquals(1, prompts.get());
        assertTrue(client.execute(client.newCall("fetch/U", Map.of())).contains("admin"));
    }

    @Test
    void cancellingTheCredentialPromptStopsTheCall() throws Exception {
        open(null);
        Partition partition = new PartitionFactoryIdea(module).createPartition("QA", "p1", server.getUrl());
        // A wrong password makes the server refuse the call, which brings up the dialog.
        partition.getAuthenticator().setCredentials("admin", "wrong");
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(PartitionDialog.class) {
            @Override
            protected void doIntercept(PartitionDialog dialog) {
                dialog.doCancelAction();
            }
        });

        Exception e = assertThrows(Exception.class, () -> GeneralApi.fetch(partition, "U"));
        // String.valueOf turns a null message into "null", so the check fails rather than
        // throwing.
        assertTrue(String.valueOf(e.getMessage()).contains("cancelled"), String.valueOf(e));
    }
}
