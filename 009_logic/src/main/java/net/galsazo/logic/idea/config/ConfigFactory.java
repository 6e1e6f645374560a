/*
 * Keeps one lazily created Config per module, loaded from the config.groovy file in the module's
 * directory, and reloads or resets it when the local file system reports that file changed, was
 * created or was deleted. getConfig sets the watched path and creates the empty Config, which
 * loadConfig and the listener callbacks then read. Load errors are logged and shown in the
 * project's console rather than thrown. The listener is added in the constructor and removed in
 * disposeComponent.
 */
package net.galsazo.logic.idea.config;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;

import javax.swing.SwingUtilities;

import net.galsazo.logic.core.PfxClientBuildIdea;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.idea.actions.CreateConfigGroovyAction;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * ConfigFactory is a kind of singleton referenced via a ModuleComponent
 */
public class ConfigFactory implements ModuleComponent, VirtualFileListener {

    private static final Logger log = Logger.getInstance(ConfigFactory.class);

    private Module module;
    /**
     * Absolute path of this module's config.groovy, set by the first getConfig call and compared
     * with changed files in checkConfigReload.
     */
    private String configPath;
    private Config config;

    private ConfigFactory(Module module) {
        this.module = module;
        // Subscribes to every local file system event, not just this module's files.
        LocalFileSystem.getInstance().addVirtualFileListener(this);
    }

    public static ConfigFactory getInstance(Module module) {
        return module.getComponent(ConfigFactory.class);
    }

    public static Config getConfigAndLoadIfNotLoaded(Module module) {
        return getInstance(module).getConfigAndLoadIfNotLoaded();
    }

    public Config getConfig() {
        if (configPath == null) {
            configPath = LogicManagerUtil.getModulePath(module).resolve("config.groovy").toString();
        }
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * Synchronized so a listener-triggered reload and a caller's load don't fill the same Config
     * at once. Uses config directly, so getConfig must have run first. On failure it still returns
     * the same Config object.
     */
    synchronized public Config loadConfig() {
        try {
            config.load(LogicManagerUtil.getModulePath(module), new PfxClientBuildIdea());
        }
        catch (Exception e) {
            log.info("Cannot load config.groovy " + e.getMessage());
            ConsoleToolWindow console = ConsoleToolWindow.getInstance(module.getProject());
            console.error("config.groovy", e.getMessage());
        }
        return config;
    }

    public Config getConfigAndLoadIfNotLoaded() {
        getConfig();
        // Loads only when the Config reports it isn't loaded yet; the migration suggestion is
        // queued with invokeLater so saving happens after this call returns.
        if (!config.isLoaded()) {
            loadConfig();
            // if it is not formatted in the new style, create code that generates a realistic config file as suggestion
            if (!config.isMigrated()) {
                ApplicationManager.getApplication().invokeLater(() -> new CreateConfigGroovyAction().saveConfig(module, config));
            }
        }
        return config;
    }

    public static boolean isConfigGroovyFile(VirtualFile file) {
        return "config.groovy".equals(file.getName());
    }

    private void checkConfigReload(VirtualFile changedFile) {
        // Acts only on the exact file at configPath and only while the project is open, so
        // config.groovy files elsewhere are ignored.
        if (isConfigGroovyFile(changedFile) && module.getProject().isOpen() && FileUtil.pathsEqual(configPath, changedFile.getPath())) {
            // A deleted file is no longer valid, so the Config is reset instead of reloaded.
            if (changedFile.isValid()) {
                getConfig();
                loadConfig();
            }
            else {
                getConfig().reset();
            }
        }
    }

    @Override
    public void contentsChanged(@NotNull VirtualFileEvent virtualFileEvent) {
        // The reload is deferred to the Swing event thread instead of running inside the event
        // notification.
        SwingUtilities.invokeLater(() -> checkConfigReload(virtualFileEvent.getFile()));
    }

    @Override
    public void fileDeleted(@NotNull VirtualFileEvent event) {
        // Runs at once rather than deferred, so the reset happens during the delete event.
        checkConfigReload(event.getFile());
    }

    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
        SwingUtilities.invokeLater(() -> checkConfigReload(event.getFile()));
    }

    public void disposeComponent() {
        LocalFileSystem.getInstance().removeVirtualFileListener(this);
    }
}
