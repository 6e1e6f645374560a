/*
 * Shows a partition configuration file in an IDE editor tab, backed by a ConfigPanel built for the
 * file's module. The constructor subscribes to virtual file system change events on the project
 * message bus. When the shown file changes, the panel reloads its configuration, except when the
 * change was requested by a ConfigFactory. Editor user data is stored on the VirtualFile itself,
 * and the bus connection lives until dispose.
 */
package net.galsazo.logic.idea.config;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PartitionConfigurationEditor implements FileEditor {

    private final ConfigPanel configPanel;
    private MessageBusConnection busConnection;
    @Nullable
    private VirtualFile file;

    public PartitionConfigurationEditor(@NotNull final Project project, @NotNull final VirtualFile file) {
        Module module = LogicManagerUtil.getModuleForFile(project, file);
        configPanel = new ConfigPanel(module, file);

        // The connection is made once per editor and is disconnected when the editor is disposed.
        busConnection = project.getMessageBus().connect();
        // The listener uses the constructor parameter rather than the field, so the field being
        // assigned only after subscribing does not affect the comparison.
        busConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void after(@NotNull List<? extends VFileEvent> events) {
                for (VFileEvent event : events) {
                    if (file.equals(event.getFile())) {
                        // Changes made by the configuration factory itself are skipped
                        if (!(event.getRequestor() instanceof ConfigFactory)) {
                            // Legit change -> reload config
                            configPanel.loadConfig();
                        }
                    }
                }
            }
        });
        this.file = file;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        // A new center panel is requested from ConfigPanel on each call rather than cached here.
        return configPanel.createCenterPanel();
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return getComponent();
    }

    @NotNull
    @Override
    public String getName() {
        return configPanel.getName();
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
    }

    @Override
    public boolean isModified() {
        // The editor never reports unsaved changes to the platform, so closing the tab does not
        // ask to save.
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {
    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
        // Stops the VFS listener; without this the panel would keep reloading after the tab is
        // closed.
        busConnection.disconnect();
    }

    @Override
    @Nullable
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        // User data is delegated to the file, so any value put through this editor is visible on
        // the VirtualFile to all its other users.
        return file.getUserData(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        file.putUserData(key, value);
    }

}
