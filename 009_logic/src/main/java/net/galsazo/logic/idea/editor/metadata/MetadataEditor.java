/*
 * Shows a MetadataEditorPanel as an IDE file editor for one file and reloads the panel whenever
 * that file changes in the virtual file system. The constructor resolves the file's module, builds
 * the panel and subscribes to change batches on the project message bus, and dispose closes that
 * subscription. Editor state, modification tracking and property listeners are no-ops. User data
 * is kept on the file itself.
 */
package net.galsazo.logic.idea.editor.metadata;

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
import net.galsazo.logic.idea.metadata.editor.MetadataEditorPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetadataEditor implements FileEditor {
    private final @NotNull
    MetadataEditorPanel metadataEditorPanel;

    private MessageBusConnection busConnection;

    private VirtualFile file;

    public MetadataEditor(@NotNull Project project, @NotNull VirtualFile file) {
        Module module = LogicManagerUtil.getModuleForFile(project, file);

        metadataEditorPanel = new MetadataEditorPanel(module, file);
        // The connection stays open until dispose disconnects it, so the listener fires for as
        // long as this editor exists.
        busConnection = project.getMessageBus().connect();
        busConnection.subscribe(VirtualFileManager.VFS_CHANGES,
                new BulkFileListener() {

                    @Override
                    public void after(@NotNull List<? extends VFileEvent> events) {
                        for (VFileEvent event : events) {
                            // This compares with the constructor's file parameter, not the field
                            // assigned below, so setting the field after subscribing has no effect
                            // here. A batch with several events for this file reloads the panel
                            // once per event.
                            if (file.equals(event.getFile())) {
                                metadataEditorPanel.loadObjects(file, false);
                                metadataEditorPanel.repaint();
                                metadataEditorPanel.updateUI();
                            }
                        }
                    }
                }
        );
        this.file = file;
    }


    @Override
    public @NotNull
    JComponent getComponent() {
        return metadataEditorPanel.getMainPanel();
    }

    @Override
    public @Nullable
    JComponent getPreferredFocusedComponent() {
        return getComponent();
    }

    @Override
    public @NotNull
    String getName() {
        return metadataEditorPanel.getName();
    }

    @Override
    public void setState(@NotNull FileEditorState fileEditorState) {

    }

    @Override
    public boolean isModified() {
        // Always false, because edits are not tracked in this class.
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

    @Override
    public @Nullable
    FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
        busConnection.disconnect();
    }

    @Override
    public @Nullable
    VirtualFile getFile() {
        return file;
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        // User data is read from and written to the file, so values set through this editor are
        // seen by any other code that holds the same VirtualFile.
        return file.getUserData(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        file.putUserData(key, value);
    }
}
