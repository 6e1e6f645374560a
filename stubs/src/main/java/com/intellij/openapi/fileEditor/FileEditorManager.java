// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileEditorManager.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import java.util.List;

public abstract class FileEditorManager {
    public static FileEditorManager getInstance(Project project) { return FileEditorManagerImpl.of(project); }

    public abstract FileEditor[] openFile(VirtualFile file, boolean focusEditor);

    public abstract List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor);

    public abstract Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor);

    public abstract FileEditor[] getAllEditors();

    public abstract FileEditor[] getEditors(VirtualFile file);

    public abstract Editor getSelectedTextEditor();

    public abstract VirtualFile[] getSelectedFiles();

    public abstract VirtualFile[] getOpenFiles();

    public abstract boolean isFileOpen(VirtualFile file);

    public abstract void closeFile(VirtualFile file);

    public abstract void addTopComponent(FileEditor editor, JComponent component);
}
