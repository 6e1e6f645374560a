// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileEditorProvider.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jdom.Element;

public interface FileEditorProvider {
    FileEditorProvider[] EMPTY_ARRAY = new FileEditorProvider[0];

    boolean accept(Project project, VirtualFile file);

    FileEditor createEditor(Project project, VirtualFile file);

    String getEditorTypeId();

    FileEditorPolicy getPolicy();

    default void disposeEditor(FileEditor editor) { com.intellij.openapi.util.Disposer.dispose(editor); }

    default FileEditorState readState(Element sourceElement, Project project, VirtualFile file) { return FileEditorState.INSTANCE; }

    default void writeState(FileEditorState state, Project project, Element targetElement) { }
}
