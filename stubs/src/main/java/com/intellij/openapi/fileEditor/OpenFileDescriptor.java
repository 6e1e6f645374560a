// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.OpenFileDescriptor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
    private final Project project;
    private final VirtualFile file;
    private final int line;
    private final int column;

    public OpenFileDescriptor(Project project, VirtualFile file) { this(project, file, -1, -1); }

    public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
        this.project = project;
        this.file = file;
        this.line = line;
        this.column = column;
    }

    public Project getProject() { return project; }

    public VirtualFile getFile() { return file; }

    public int getLine() { return line; }

    public int getColumn() { return column; }

    /** Moves the editor's caret to the line and column, if given. */
    public void navigateIn(Editor editor) {
        if (line < 0) return;
        String text = editor.getDocument().getText();
        int offset = 0;
        for (int l = 0; l < line && offset >= 0; l++) offset = text.indexOf('\n', offset) + 1;
        if (offset < 0) offset = text.length();
        // The column is a plain character count here, not clamped to the line; IntelliJ navigates
        // by logical position.
        editor.getCaretModel().moveToOffset(offset + Math.max(column, 0));
    }

    @Override
    public void navigate(boolean requestFocus) { FileEditorManager.getInstance(project).openEditor(this, requestFocus); }

    @Override
    public boolean canNavigate() { return file.isValid(); }

    @Override
    public boolean canNavigateToSource() { return canNavigate(); }
}
