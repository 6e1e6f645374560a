/*
 * Registers a custom editor for files named logic.json and opens a LogicFileEditor for them. It
 * keeps no editor state across sessions and places its tab ahead of the platform's default editor.
 * DumbAware lets it work while indexing is running.
 */
package net.galsazo.logic.idea.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class LogicEditorProvider implements FileEditorProvider, DumbAware {

    @NonNls
    public static final String EDITOR_TYPE_ID = "pfxlogicjson";

    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // The match is on the whole file name, ignoring case, so "Logic.JSON" qualifies but
        // "my-logic.json" does not.
        return "logic.json".equalsIgnoreCase(file.getName());
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        return new LogicFileEditor(project, file);
    }

    @Override
    public void disposeEditor(@NotNull FileEditor editor) {
        Disposer.dispose(editor);
    }

    @NotNull
    @Override
    public FileEditorState readState(@NotNull Element sourceElement, @NotNull Project project, @NotNull VirtualFile file) {
        // The returned state never merges with another state, and writeState stores nothing, so
        // there is no saved editor position to restore.
        return (otherState, level) -> false;
    }

    @Override
    public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement) {

    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return EDITOR_TYPE_ID;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.PLACE_BEFORE_DEFAULT_EDITOR;
    }
}
