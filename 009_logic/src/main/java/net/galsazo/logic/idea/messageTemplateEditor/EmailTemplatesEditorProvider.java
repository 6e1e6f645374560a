/*
 * Registers an IntelliJ editor that opens only for a file or directory named exactly
 * "MessageTemplate" and builds an EmailTemplatesEditor for it. Editor state is neither saved nor
 * restored, and editors are released through the platform Disposer.
 */
package net.galsazo.logic.idea.messageTemplateEditor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * DumbAware lets the platform offer this editor while indexes are still being built.
 */
public class EmailTemplatesEditorProvider implements FileEditorProvider, DumbAware {

    @NonNls
    public static final String EDITOR_ID = "pfxmessagetemplates";


    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile templateDir) {
        // Matching is by exact, case-sensitive name only; path and contents are ignored.
        return "MessageTemplate".equals(templateDir.getName());
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile templateDir) {
        return new EmailTemplatesEditor(project, templateDir);
    }

    @Override
    public void disposeEditor(@NotNull FileEditor editor) {
        Disposer.dispose(editor);
    }

    @NotNull
    @Override
    public FileEditorState readState(@NotNull Element sourceElement, @NotNull Project project, @NotNull VirtualFile file) {
        // The state never reports that it can be merged with another, so no stored state is
        // reused.
        return (otherState, level) -> false;
    }

    @Override
    public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement) {
    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return EDITOR_ID;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // Places this editor's tab before the default editor, which remains available.
        return FileEditorPolicy.PLACE_BEFORE_DEFAULT_EDITOR;
    }
}
