/*
 * Opens config.json in the directory of the selected file, and creates it with the content {} when
 * it is absent. The lookup and creation run inside a write action, which then hands the file to
 * doAction to open in an editor.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.util.LogicManagerUtil;

public class CreateConfigJsonAction extends AnAction {

    private static final Logger log = Logger.getInstance(CreateConfigJsonAction.class);

    @Override
    public void actionPerformed(AnActionEvent e) {
        VirtualFile virtualDir = e.getData(CommonDataKeys.VIRTUAL_FILE);
        // When a plain file is selected, its parent directory is used instead.
        if (!virtualDir.isDirectory()) {
            virtualDir = virtualDir.getParent();
        }

        VirtualFile finalVirtualDir = virtualDir;
        Runnable r = () -> {
            try {
                // An existing config.json is opened as it is, with its content untouched.
                VirtualFile vf = finalVirtualDir.findChild("config.json");
                if (vf == null) {
                    vf = LogicSerializerIdea.createFileIfNotExists(finalVirtualDir, "config.json");
                    vf.setBinaryContent("{}".getBytes());
                }
                doAction(e.getProject(), vf);
            } catch (IOException ioe) {
                // On failure the error is logged and no editor is opened.
                String msg = String.format("Cannot create file %s in %s", "config.json", finalVirtualDir.toString());
                log.error(msg, ioe);
            }
        };
        // The platform requires VFS changes such as file creation to happen inside a write action.
        ApplicationManager.getApplication().runWriteAction(r);
    }

    public void doAction(Project project, VirtualFile file) {
        // When there is no project, or the file belongs to no module, nothing is opened.
        if (project == null) {
            return;
        }

        Module module = LogicManagerUtil.getModuleForFile(project, file);
        if (module != null) {
            FileEditorManagerImpl fem = (FileEditorManagerImpl) FileEditorManager.getInstance(project);
            // Opens the file and focuses its editor, with the splitter search enabled.
            fem.openFileWithProviders(file, true, true);
        }
    }
}
