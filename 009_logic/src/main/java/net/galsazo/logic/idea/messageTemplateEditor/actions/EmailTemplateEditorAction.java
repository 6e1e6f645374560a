/*
 * IntelliJ action that, when triggered, builds an in-memory file named MessageTemplate and opens
 * it in an editor tab for the event's project.
 */
package net.galsazo.logic.idea.messageTemplateEditor.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

public class EmailTemplateEditorAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        // LightVirtualFile lives only in memory, so nothing is written to disk and each trigger
        // makes a fresh file object.
        VirtualFile file = new LightVirtualFile("MessageTemplate");
        OpenFileDescriptor descriptor = new OpenFileDescriptor(project, file);
        // Passing true asks the editor to take focus.
        FileEditorManager.getInstance(project).openEditor(descriptor, true);
    }
}
