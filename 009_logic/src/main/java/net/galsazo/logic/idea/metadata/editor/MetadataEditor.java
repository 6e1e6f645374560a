/*
 * Opens a metadata file inside the IDE by wrapping a MetadataEditorPanel built for the file's
 * module. It subscribes to virtual file system changes on the project message bus and reloads and
 * repaints the panel whenever an event concerns this file, until dispose disconnects the
 * subscription. The remaining FileEditor methods are fixed answers: no unsaved changes, always
 * valid, no location, state or user data kept.
 */
package net.galsazo.logic.idea.metadata.editor;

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

public class MetadataEditor implements FileEditor {

    private final MetadataEditorPanel metadataEditorPanel;

    private MessageBusConnection busConnection;
    private VirtualFile file;

    public MetadataEditor(@NotNull Project project, @NotNull VirtualFile file) {
        Module module = LogicManagerUtil.getModuleForFile(project, file);
        metadataEditorPanel = new MetadataEditorPanel(module, file);

        // The connection has no parent disposable, so it lives until dispose disconnects it.
        busConnection = project.getMessageBus().connect();
        busConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void after(@NotNull List<? extends VFileEvent> events) {
                // Events for other files are skipped; an event whose getFile() is null does not
                // match because equals is called on the non-null file.
                for (VFileEvent event : events) {
                    if (file.equals(event.getFile())) {
                        // The panel is reloaded from disk, then repaint and updateUI refresh the
                        // Swing view so the new contents show.
                        metadataEditorPanel.loadObjects(file, false);
                        metadataEditorPanel.repaint();
                        metadataEditorPanel.updateUI();
                    }
                }
            }
        });

        // The listener captures the constructor parameter, not this field, so assigning the field
        // last does not affect it.
        this.file = file;
    }

    @Override
    @NotNull
    public JComponent getComponent() {
        return metadataEditorPanel.getMainPanel();
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return getComponent();
    }

    @NotNull
    @Override
    public String getName() {
        return metadataEditorPanel.getName();
    }

    @Override
    public void setState(@NotNull FileEditorState fileEditorState) {

    }

    @Override
    public boolean isModified() {
        // Always reports no unsaved changes.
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
        // Without this the listener would keep reloading the panel after the editor is closed.
        busConnection.disconnect();
    }

    @Override
    @Nullable
    public VirtualFile getFile() {
        return this.file;
    }

    @Nullable
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T t) {

    }
}
