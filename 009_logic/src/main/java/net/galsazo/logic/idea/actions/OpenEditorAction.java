/*
 * Opens an editor tab for an empty in-memory file whose name is fixed when the action is
 * constructed.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

public class OpenEditorAction extends AnAction {

    private String fileName;

    public OpenEditorAction(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        // A new in-memory LightVirtualFile is built on every call, so each run opens a fresh,
        // empty document rather than reusing an earlier one.
        VirtualFile file = new LightVirtualFile(fileName);
        OpenFileDescriptor desc = new OpenFileDescriptor(project, file);
        // Passing true asks the editor manager to focus the opened editor.
        FileEditorManager.getInstance(project).openEditor(desc , true);
    }
}
