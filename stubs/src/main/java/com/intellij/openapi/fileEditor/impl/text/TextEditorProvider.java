// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.impl.text.TextEditorProvider, the default editor of text files.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class TextEditorProvider implements FileEditorProvider, DumbAware {
    public static TextEditorProvider getInstance() { return PsiAwareTextEditorProvider.INSTANCE; }

    @Override
    public boolean accept(Project project, VirtualFile file) { return !file.isDirectory() && !file.getFileType().isBinary(); }

    @Override
    public FileEditor createEditor(Project project, VirtualFile file) { return new PsiAwareTextEditorImpl(project, file, this); }

    @Override
    public String getEditorTypeId() { return "text-editor"; }

    @Override
    public FileEditorPolicy getPolicy() { return FileEditorPolicy.NONE; }
}
