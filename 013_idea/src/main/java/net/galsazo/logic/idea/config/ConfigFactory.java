/*
 * Keeps one Config per module for that module's config.json and disposes partition clients before
 * each reload and on dispose. getConfig lazily sets configPath and creates an empty Config, and
 * the VFS listener compares events against that path. Because loadConfig and the listener read
 * configPath and config directly, getConfig has to run first. Outside edits to the file reset or
 * reload the config. saveConfig writes with this object as requestor, and the listener recognises
 * its own writes by that requestor and skips reloading them.
 */
package net.galsazo.logic.idea.config;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import net.galsazo.logic.client.PartitionFactoryIdea;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;

public class ConfigFactory implements BulkFileListener, Disposable {
    private static final Logger log = Logger.getInstance(ConfigFactory.class);

    /**
     * Module whose directory holds config.json; every path and client factory is derived from it.
     */
    private Module module;
    private String configPath;
    private Config config;
    /**
     * Subscribed in the constructor and disconnected in dispose, so the listener lives exactly as
     * long as this component.
     */
    private MessageBusConnection busConnection;


    private ConfigFactory(Module module) {
        this.module = module;
        busConnection = module.getProject().getMessageBus().connect();
        busConnection.subscribe(VirtualFileManager.VFS_CHANGES, this);
    }

    public static ConfigFactory getInstance(@NotNull Module module) {
        // The instance is the module-level component registered for this class, so each module
        // gets one shared instance rather than a new object per call.
        return module.getComponent(ConfigFactory.class);
    }

    public static Config getConfigAndLoadIfNotLoaded(Module module) {
        return getInstance(module).getConfigAndLoadIfNotLoaded();
    }

    /**
     * Creates the Config without loading it; isLoaded stays false until loadConfig succeeds.
     */
    public Config getConfig() {
        if (configPath == null) {
            configPath = LogicManagerUtil.getModulePath(module).resolve("config.json").toString();
        }
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * Synchronized so that a listener-triggered reload and a caller-triggered load cannot
     * interleave. Clients from the previous load are disposed before new partitions replace them.
     * A read failure is logged and shown in the project console, and the current config object is
     * still returned.
     */
    public synchronized Config loadConfig() {
        try {
            disposeClients();
            this.config.load(LogicManagerUtil.getModulePath(module),
                    new PartitionFactoryIdea(module));
        } catch (Exception e) {
            String msg = String.format("Cannot read config.json");
            log.info(msg, e);
            ConsoleToolWindow.getInstance(module.getProject()).error(msg, e);
        }
        return this.config;
    }

    public Config getConfigAndLoadIfNotLoaded() {
        getConfig();
        if (!this.config.isLoaded()) {
            loadConfig();
            if (!this.config.isMigrated()) {
                // When the loaded file is not yet migrated, it is written back on the event
                // dispatch thread, and invokeAndWait blocks this caller until the save finishes.
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    saveConfig(this.config);
                });
            }
        }
        return this.config;
    }

    public static boolean isConfigJsonFile(VirtualFile file) {
        // Matches on the file name only; callers also compare the full path against configPath.
        return "config.json".equals(file.getName());
    }

    @Override
    public void before(@NotNull List<? extends VFileEvent> events) {
        for (VFileEvent event : events) {
            VirtualFile changedFile = event.getFile();
            // A delete, move or property change such as a rename means the tracked path is about
            // to stop holding the file, so the config is reset later on the Swing thread.
            if (event instanceof VFileDeleteEvent || event instanceof VFileMoveEvent
                    || event instanceof VFilePropertyChangeEvent) {
                if (isConfigJsonFile(changedFile)) {
                    if (FileUtil.pathsEqual(configPath, changedFile.getPath())) {
                        SwingUtilities.invokeLater(() -> getConfig().reset());
                    }
                }
            }
        }
    }

    @Override
    public void after(@NotNull List<? extends VFileEvent> events) {
        for (VFileEvent event : events) {
            VirtualFile changedFile = event.getFile();
            // Creations, content writes and moves onto the tracked path trigger a reload; a delete
            // was already handled in before.
            if (!(event instanceof VFileDeleteEvent)) {
                if (isConfigJsonFile(changedFile)) {
                    if (FileUtil.pathsEqual(configPath, changedFile.getPath())) {
                        getConfig();
                        // saveConfig writes with this object as requestor, so skipping these
                        // events stops each save from immediately reloading what it just wrote.
                        if (!(event.getRequestor() instanceof ConfigFactory)) {
                            SwingUtilities.invokeLater(() -> {
                                loadConfig();
                            });
                        }
                    }
                }
            }
        }
    }

    private void disposeClients() {
        if (config == null) {
            return;
        }
        Map<String, Map<String, Partition>> envs = config.getEnvs();
        if (envs != null) {
            for (Map<String, Partition> partitions : envs.values()) {
                if (partitions != null) {
                    // Every partition is cast to PartitionIdea, which assumes the config was
                    // loaded through PartitionFactoryIdea.
                    for (Partition partition : partitions.values()) {
                        ((PartitionIdea) partition).dispose();
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Disconnect first so that no further VFS events can queue a reload after the clients are
        // released.
        busConnection.disconnect();
        disposeClients();
    }

    public void saveConfig(Config config) {
        Project project = module.getProject();
        VirtualFile baseDir = LogicManagerUtil.getModuleDir(module);

        // VFS writes must run inside a write command; this also makes the save undoable in the
        // project.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            try {
                String fileContent = Partition.getObjectMapper(new PartitionFactoryIdea(module)).writeValueAsString(config);
                VirtualFile configFile = baseDir.findChild("config.json");
                if (configFile == null || !configFile.exists()) {
                    // Passing this as requestor tags the resulting VFS events so that the after
                    // handler ignores them.
                    configFile = baseDir.createChildData(this, "config.json");
                }
                configFile.setBinaryContent(fileContent.getBytes(StandardCharsets.UTF_8), -1, -1, this);
                LogicManagerUtil.openFile(project, configFile);
            } catch (IOException ex) {
                String msg = "Error when writing configuration";
                log.warn(msg, ex);
                ConsoleToolWindow.getInstance(project).errorNoLog(msg, ex);
            }
        });
    }

}
