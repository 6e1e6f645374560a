/*
 * Wraps an HttpApiConsoleWindow in IntelliJ's FileEditor interface so the console can open as an
 * editor tab for a virtual file. The constructor builds the window for the project. getComponent
 * and the focus request both hand out the window's main panel, and dispose releases the window
 * through Disposer. The editor keeps no state of its own: it returns the shared empty editor
 * state, never reports a modification, always reports itself valid, and ignores listeners and user
 * data.
 */
package net.galsazo.logic.idea.apitester;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpApiConsoleEditor implements FileEditor {

    /**
     * Tab title returned by getName.
     */
    private static final String name = "ApiTester";

    private final HttpApiConsoleWindow httpApiConsoleWindow;
    private VirtualFile file;

    public HttpApiConsoleEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // Kept only so getFile can report it; the console window is built from the project alone
        // and never sees the file.
        this.file = file;

        httpApiConsoleWindow = new HttpApiConsoleWindow(project);
    }

    @Override
    public @Nullable VirtualFile getFile() {
        return this.file;
    }

    @Override
    public @NotNull JComponent getComponent() {
        return this.httpApiConsoleWindow.getPanelMain();
    }

    @Override
    public @Nullable JComponent getPreferredFocusedComponent() {
        // Focus goes to the whole console panel rather than to any field inside it.
        return this.getComponent();
    }

    @Override
    public @NotNull String getName() {
        return HttpApiConsoleEditor.name;
    }

    @Override
    public @NotNull FileEditorState getState(@NotNull FileEditorStateLevel level) {
        // The same shared empty state is returned at every level, so setState has nothing to
        // restore.
        return FileEditorState.INSTANCE;
    }

    @Override
    public void setState(@NotNull FileEditorState state) {

    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void selectNotify() {

    }

    @Override
    public void deselectNotify() {

    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Override
    public @Nullable BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Override
    public @Nullable FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public @Nullable StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    @Override
    public void dispose() {
        // Closing the editor tears down the window and anything registered under it.
        Disposer.dispose(this.httpApiConsoleWindow);
    }

    @Override
    public @Nullable <T> T getUserData(@NotNull Key<T> key) {
        // Always null, because putUserData discards every value it is given.
        return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    }
}
