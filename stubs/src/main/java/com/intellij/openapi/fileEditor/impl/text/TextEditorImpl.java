// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.impl.text.TextEditorImpl, a text editor of
// a file's document.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

public class TextEditorImpl extends UserDataHolderBase implements TextEditor {
    protected final Project myProject;
    protected final VirtualFile myFile;
    private final Editor editor;

    public TextEditorImpl(Project project, VirtualFile file, TextEditorProvider provider) {
        myProject = project;
        myFile = file;
        editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project);
    }

    @Override public Editor getEditor() { return editor; }
    @Override public JComponent getComponent() { return editor.getComponent(); }
    @Override public JComponent getPreferredFocusedComponent() { return editor.getContentComponent(); }
    @Override public String getName() { return "Text"; }
    @Override public VirtualFile getFile() { return myFile; }
    /**
     * The state is ignored in this stub, unlike the platform editor, which restores the caret and
     * scroll position from it.
     */
    @Override public void setState(FileEditorState state) { }
    @Override public boolean isModified() { return FileDocumentManager.getInstance().isFileModified(myFile); }
    @Override public boolean isValid() { return myFile.isValid(); }
    /**
     * Listeners are dropped in this stub and are never notified.
     */
    @Override public void addPropertyChangeListener(PropertyChangeListener listener) { }
    @Override public void removePropertyChangeListener(PropertyChangeListener listener) { }
    @Override public void dispose() { EditorFactory.getInstance().releaseEditor(editor); }
}
