/*
 * Creates or extends the config.json of the module that owns the selected file. doAction picks a
 * flow by whether platform credentials are stored. Without credentials, a manual dialog collects
 * environment, partition and URL, and addPartition adds the resulting Partition to the module's
 * Config. With credentials, a ConfigFromPlatform dialog supplies a whole Config. Both paths end in
 * saveConfig, which serializes the Config to JSON, writes it inside a write command and opens the
 * file.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

import net.galsazo.logic.client.PartitionFactoryIdea;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.config.PlatformConnection;
import net.galsazo.logic.idea.ui.ConfigFromPlatform;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.CreateConfigGroovyDialog;
import net.galsazo.logic.idea.util.LogicManagerUtil;

public class CreateConfigGroovyAction extends AnAction {

    private static final Logger log = Logger.getInstance(CreateConfigGroovyAction.class);

    @Override
    public void actionPerformed(AnActionEvent e) {
        doAction(e.getProject(), e.getData(CommonDataKeys.VIRTUAL_FILE));
    }

    public void doAction(Project project, VirtualFile file) {
        // Without a project there is no module to resolve, so the action does nothing; the same
        // happens when no module is found for the file.
        if (project == null) {
            return;
        }
        Module module = LogicManagerUtil.getModuleForFile(project, file);
        if (module != null) {

            Credentials credentials = PlatformConnection.getCredentials();
            if (credentials == null) {
                CreateConfigGroovyDialog dialog = new CreateConfigGroovyDialog(project, false);
                // addPartition is registered as the dialog's OK runnable instead of being called
                // after show() returns.
                dialog.setOkRunnable(() -> {
                    addPartition(module, dialog);
                });
                dialog.show();
            } else {
                ConfigFromPlatform dialog = ConfigFromPlatform.create(project);
                // A save happens only when showAndGet returns true.
                if (dialog.showAndGet()) {
                    saveConfig(module, dialog.getConfig(module));
                }
            }
        }
    }

    private void addPartition(Module module, CreateConfigGroovyDialog dialog) {
        String env = dialog.getEnv();
        // The password is saved before the partition is built from the dialog's environment,
        // partition name and URL.
        dialog.savePassword();
        Partition partition = new PartitionFactoryIdea(module).createPartition(env, dialog.getPartition(), dialog.getURL());
        ConfigFactory configFactory = ConfigFactory.getInstance(module);
        Config config = configFactory.getConfig();
        // When a config file already exists under the module path, the configuration is reloaded
        // before the partition is added; with no file, the in-memory config is used as is.
        if (config.findConfigFile(LogicManagerUtil.getModulePath(module)) != null) {
            configFactory.loadConfig();
        }
        config.addPartition(env, partition);
        saveConfig(module, config);
    }

    public void saveConfig(Module module, Config config) {
        Project project = module.getProject();
        VirtualFile baseDir = LogicManagerUtil.getModuleDir(module);

        // IntelliJ requires virtual file changes to run in a write action, so serialization, file
        // creation and saving all happen inside runWriteCommandAction.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            try {
                String fileContent = Partition.getObjectMapper(new PartitionFactoryIdea(module)).writeValueAsString(config);

                VirtualFile configFile = baseDir.findChild("config.json");
                // config.json is created in the module directory when it is missing; otherwise its
                // content is overwritten.
                if (configFile == null || !configFile.exists()) {
                    configFile = baseDir.createChildData(this, "config.json");
                }
                VfsUtil.saveText(configFile, fileContent);
                LogicManagerUtil.openFile(project, configFile);

            } catch (IOException ex) {
                String msg = "Error when writing configuration";
                log.warn(msg, ex);
                ConsoleToolWindow.getInstance(project).errorNoLog(msg, ex);
            }
        });
    }
}
