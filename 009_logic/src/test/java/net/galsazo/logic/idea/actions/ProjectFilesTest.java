/*
 * Drives the IDE actions that create project files: config.json through CreateConfigGroovyAction,
 * an empty config.json, pom.xml and a GitLab CI file. Each test opens a project on a folder named
 * shop-logic, next to a server with the partitions shop-qa and shop-prod, both with user admin and
 * password pw. UiInterceptors registered before each action answer its dialogs, and invokeAndWait
 * runs the actions on the event dispatch thread. Results are checked on disk, with config.json
 * read back through Config.load.
 */
package net.galsazo.logic.idea.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.UiInterceptors;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.galsazo.logic.client.PartitionFactoryIdea;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.config.PlatformConnection;
import net.galsazo.logic.idea.ui.ConfigFromPlatform;
import net.galsazo.logic.idea.ui.CreateConfigGroovyDialog;
import net.galsazo.logic.idea.ui.PartitionToBranchMappingDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;
import standin.IdeMain;

class ProjectFilesTest {

    @TempDir
    Path root;
    /**
     * The module folder is named shop-logic so that the pom test can check that the -logic suffix
     * is dropped.
     */
    Path dir;
    GalsazoServer server;
    Project project;
    Module module;

    @BeforeEach
    void open() throws Exception {
        server = GalsazoServer.start(0);
        server.addPartition("shop-qa").addUser("shop-qa", "admin", "pw");
        server.addPartition("shop-prod").addUser("shop-prod", "admin", "pw");
        dir = Files.createDirectories(root.resolve("shop-logic"));
        project = IdeMain.openProject(dir.toFile());
        module = IdeMain.module(project);
    }

    /**
     * Undoes everything a test may have changed globally: pending interceptors, stored platform
     * credentials and the platform URL property. It then closes the project before stopping the
     * server.
     */
    @AfterEach
    void close() {
        UiInterceptors.clear();
        PlatformConnection.setCredentials("admin", null);
        System.clearProperty("galsazo.platform.url");
        IdeMain.closeProject(project);
        server.stop();
    }

    private VirtualFile moduleDir() {
        return LocalFileSystem.getInstance().findFileByIoFile(dir.toFile());
    }

    private AnActionEvent event(VirtualFile file) {
        // Data keys are looked up by name and any other key gives null; Map.of rejects a null file
        // with a NullPointerException.
        Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), project, CommonDataKeys.VIRTUAL_FILE.getName(), file);
        return new AnActionEvent(null, data::get, "ProjectViewPopup", new Presentation());
    }

    /**
     * Reads config.json afresh from disk on each call, so the checks see what the action wrote.
     */
    private Config configOnDisk() throws Exception {
        return new Config().load(dir, new PartitionFactoryIdea(module));
    }

    /**
     * Walks the component tree depth first and returns every match in tree order, so get(0) picks
     * the first one found; the container passed in is not itself tested.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
            if (c instanceof Container) {
                result.addAll(find((Container) c, type));
            }
        }
        return result;
    }

    @Test
    void createConfigAddsTheEnteredPartitionToConfigJsonAndItsPasswordToThePasswordSafe() throws Exception {
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(CreateConfigGroovyDialog.class) {
            @Override
            protected void doIntercept(CreateConfigGroovyDialog dialog) {
                dialog.setEnvironment("QA");
                dialog.setPartition("shop-qa");
                dialog.setURL(server.getUrl());
                List<JTextField> fields = find(dialog.getContentPane(), JTextField.class);
                // Once the environment, partition and URL are set, the first plain text field
                // still empty is taken as the user name field.
                fields.stream().filter(f -> f.getText().isEmpty() && !(f instanceof JPasswordField)).findFirst().get().setText("admin");
                find(dialog.getContentPane(), JPasswordField.class).get(0).setText("pw");
                dialog.clickDefaultButton();
            }
        });

        // invokeAndWait blocks until the action, including its intercepted dialog, has finished on
        // the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> new CreateConfigGroovyAction().doAction(project, moduleDir()));

        assertEquals(server.getUrl(), configOnDisk().findPartition("QA", "shop-qa").getUrl());
        // The password is stored under the server URL followed by the partition name in
        // parentheses.
        assertEquals("pw", PasswordSafe.getInstance().getPassword(new CredentialAttributes(server.getUrl() + " (shop-qa)")));
    }

    @Test
    void createConfigTakesTheAccountsPartitionsFromThePlatformWhenATokenIsStored() throws Exception {
        // With a platform URL and stored credentials, the action takes the partitions from the
        // platform, and the ConfigFromPlatform dialog is answered below.
        System.setProperty("galsazo.platform.url", server.getUrl());
        PlatformConnection.setCredentials("admin", "pw");
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(ConfigFromPlatform.class) {
            @Override
            protected void doIntercept(ConfigFromPlatform dialog) {
                find(dialog.getContentPane(), JComboBox.class).get(0).setSelectedItem("shop-prod");
                dialog.clickDefaultButton();
            }
        });

        SwingUtilities.invokeAndWait(() -> new CreateConfigGroovyAction().doAction(project, moduleDir()));

        Config config = configOnDisk();
        assertEquals(server.getUrl(), config.findPartition("PROD", "shop-prod").getUrl());
        // Only the environment of the selected partition is written.
        assertEquals(1, config.getEnvs().size());
        // An empty invokeAndWait returns only once the events queued earlier on the event dispatch
        // thread have run, so work left by the action is done before ConfigFactory is checked.
        SwingUtilities.invokeAndWait(() -> { });
        // The in-memory config now holds the IDE kind of partition.
        assertInstanceOf(PartitionIdea.class, ConfigFactory.getInstance(module).getConfig().findPartition("PROD", "shop-prod"));
    }

    @Test
    void newConfigJsonIsAnEmptyObjectInTheSelectedFolder() throws Exception {
        // The folder is made on disk and then refreshed so that the virtual file system knows it
        // before the action runs.
        VirtualFile logicDir = LocalFileSystem.getInstance().findFileByIoFile(Files.createDirectories(dir.resolve("CalculationLogic")).toFile());
        logicDir.refresh(false, false);

        SwingUtilities.invokeAndWait(() -> new CreateConfigJsonAction().actionPerformed(event(logicDir)));

        assertEquals("{}", Files.readString(dir.resolve("CalculationLogic/config.json")));
    }

    @Test
    void pomXmlIsWrittenForTheProjectNamedAfterTheModuleWithoutItsLogicSuffix() throws Exception {
        SwingUtilities.invokeAndWait(() -> new CreatePomXmlAction().actionPerformed(event(moduleDir())));

        String pom = Files.readString(dir.resolve("pom.xml"));
        assertTrue(pom.contains("<artifactId>shop</artifactId>"), pom);
        // No template placeholder is left unfilled.
        assertTrue(!pom.contains("${"), pom);
    }

    @Test
    void gitlabCiGetsADeployJobPerPartitionOnTheBranchAssignedToIt() throws Exception {
        Files.writeString(dir.resolve("config.json"), "{\"envs\":{\"QA\":{\"shop-qa\":\"" + server.getUrl() + "\"},"
                + "\"PROD\":{\"shop-prod\":\"https://shop.pricing.example\"}}}");
        // A local repository with one empty commit, plus two refs made below, lets origin/develop
        // and origin/master exist without any remote.
        git("init", "-q");
        // The -c options give the commit an author, so it works where git has no user configured.
        git("-c", "user.name=t", "-c", "user.email=t@example.com", "commit", "-q", "--allow-empty", "-m", "start");
        git("update-ref", "refs/remotes/origin/develop", "HEAD");
        git("update-ref", "refs/remotes/origin/master", "HEAD");
        // A recursive refresh lets the virtual file system see the new .git folder.
        moduleDir().refresh(false, true);
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(PartitionToBranchMappingDialog.class) {
            @Override
            protected void doIntercept(PartitionToBranchMappingDialog dialog) {
                JTable table = find(dialog.getContentPane(), JTable.class).get(0);
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Column 2 holds the branch: QA partitions get origin/develop and every other
                    // partition gets origin/master.
                    table.setValueAt("QA".equals(table.getValueAt(row, 0)) ? "origin/develop" : "origin/master", row, 2);
                }
                dialog.clickDefaultButton();
            }
        });

        SwingUtilities.invokeAndWait(() -> new CreateGitlabCIAction().actionPerformed(event(moduleDir())));

        String ci = Files.readString(dir.resolve(".gitlab-ci.yml"));
        assertTrue(ci.contains("deploy-QA-shop-qa:") && ci.contains("deploy-PROD-shop-prod:"), ci);
        // Each partition's URL from config.json is written as a job variable, and the branches
        // appear without the origin/ prefix.
        assertTrue(ci.contains("GALSAZO_URL: \"" + server.getUrl() + "\"") && ci.contains("- develop") && ci.contains("- master"), ci);
        // No placeholder or #definition marker from the template remains.
        assertTrue(!ci.contains("${") && !ci.contains("#definition"), ci);
    }

    private void git(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("git"));
        command.addAll(List.of(args));
        // Output goes to the test's console, and any nonzero exit code fails the test.
        assertEquals(0, new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start().waitFor());
    }
}
