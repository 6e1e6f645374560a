// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileEditor.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

public interface FileEditor extends UserDataHolder, Disposable {
    String PROP_MODIFIED = "modified";

    JComponent getComponent();

    JComponent getPreferredFocusedComponent();

    String getName();

    void setState(FileEditorState state);

    boolean isModified();

    boolean isValid();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    default VirtualFile getFile() { return null; }

    default FileEditorState getState(FileEditorStateLevel level) { return FileEditorState.INSTANCE; }

    default FileEditorLocation getCurrentLocation() { return null; }

    default void selectNotify() { }

    default void deselectNotify() { }

    default BackgroundEditorHighlighter getBackgroundHighlighter() { return null; }

    default StructureViewBuilder getStructureViewBuilder() { return null; }
}
