/*
 * Hosts a LogicEditorPanel for one virtual file inside the IDE's editor tabs and forwards the
 * component, name and test-run commands to that panel. The constructor connects to the project
 * message bus and listens for virtual-file changes. When this file is changed by a requestor other
 * than LogicSerializerIdea, the panel reloads and redraws it. dispose must run to close that
 * connection and dispose the panel. Editor state, location, highlighting and user data are not
 * supported.
 */
package net.galsazo.logic.idea.editor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.editor.logic.LogicEditorPanel;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogicFileEditor implements FileEditor {
    private final LogicEditorPanel logicEditor;
    private VirtualFile file;
    /**
     * Kept so dispose can disconnect it; otherwise the listener stays subscribed to project-wide
     * file events after the editor closes.
     */
    private MessageBusConnection busConnection;

    public LogicFileEditor(@NotNull final Project project, @NotNull final VirtualFile file) {
        this.file = file;
        this.logicEditor = new LogicEditorPanel(project, file);
        this.busConnection = project.getMessageBus().connect();
        // after() runs once the batch of changes has been applied, so loadLogic reads the file's
        // new content.
        this.busConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void after(@NotNull List<? extends VFileEvent> events) {
                for (VFileEvent event : events) {
                    // reload only on changes not made by the logic serializer itself
                    if (file.equals(event.getFile())) {
                        // Without this check, a write through the serializer would trigger a
                        // reload of the file that was just written.
                        if (!(event.getRequestor() instanceof LogicSerializerIdea)) {
                            logicEditor.loadLogic(file);
                            // repaint and updateUI make Swing redraw the panel with the freshly
                            // loaded logic.
                            logicEditor.repaint();
                            logicEditor.updateUI();
                        }
                    }
                }
            }
        });
    }

    public void runLogicTest(String elementName) {
        this.logicEditor.runLogicTest(elementName);
    }

    public void cancelTestRun() {
        this.logicEditor.cancel();
    }

    public boolean isTestingAllowed() {
        return this.logicEditor.isTestingAllowed();
    }

    /**
     * Returns null for a null file, or when none of the editors opened for the file is a
     * LogicFileEditor; otherwise it returns the first match.
     */
    public static LogicFileEditor openLogicFileEditor(Project project, VirtualFile file) {
        if (file == null)
            return null;

        FileEditor[] editors = LogicManagerUtil.openFile(project, file);
        for (FileEditor editor : editors) {
            if (editor instanceof LogicFileEditor)
                return (LogicFileEditor) editor;
        }

        return null;
    }

    @Nullable
    public VirtualFile getFile() {
        return this.file;
    }

    @NotNull
    public JComponent getComponent() {
        return this.logicEditor.getComponent();
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return getComponent();
    }

    @NotNull
    public String getName() {
        return this.logicEditor.getName();
    }

    @NotNull
    public FileEditorState getState(@NotNull FileEditorStateLevel level) {
        // Always returns the shared INSTANCE, so no per-editor state is saved, and setState
        // ignores what it is given.
        return FileEditorState.INSTANCE;
    }

    public void setState(@NotNull FileEditorState newState) {
    }

    public boolean isModified() {
        // Reports unsaved changes in the document the platform holds for this file, not changes
        // kept only inside the panel.
        return FileDocumentManager.getInstance().isFileModified(this.file);
    }

    public boolean isValid() {
        return true;
    }

    public void selectNotify() {
    }

    public void deselectNotify() {
    }

    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Nullable
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        // Returning null here, as in the next two methods, means no background highlighting,
        // location or structure view.
        return null;
    }

    @Nullable
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Nullable
    public StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    public void dispose() {
        // Disconnecting first means no file event can reach the panel after it is disposed.
        this.busConnection.disconnect();
        Disposer.dispose(this.logicEditor);
    }

    @Nullable
    public <T> T getUserData(@NotNull Key<T> key) {
        // Nothing is stored: putUserData discards its value and this always returns null.
        return null;
    }

    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    }


}
