package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.editor.LogicFileEditor;
import net.galsazo.logic.idea.toolwindow.PfxResultToolWindow;

public class RunTestLogicAction extends FileEvaluationAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        VirtualFile file = getFile(e);

        // always run test logic on the logic.json file
        VirtualFile logicJsonFile = LogicSerializerIdea.findLogicFile(file);

        Project project = e.getProject();

        // find any opened editor for logic.json file
        FileEditor[] editors = FileEditorManager.getInstance(project).getEditors(logicJsonFile);
        FileEditor logicFileEditor = null;

        // reuse an already opened logic editor while the result tool window is visible
        if (PfxResultToolWindow.getToolWindow(project).isVisible()) {
            for (FileEditor editor : editors) {
                if (editor instanceof LogicFileEditor) {
                    logicFileEditor = editor;
                }
            }
        }

        if (logicFileEditor == null) {
            // open logic.json file to get the instance of LogicFileEditor
            logicFileEditor = LogicFileEditor.openLogicFileEditor(project, logicJsonFile);
        }

        // openLogicFileEditor may return null, and testing can be disallowed, in which case
        // nothing runs.
        if (logicFileEditor != null && logicFileEditor instanceof LogicFileEditor && ((LogicFileEditor) logicFileEditor).isTestingAllowed()) {
            // be sure everything is saved before running any test
            ApplicationManager.getApplication().saveAll();

            // Null means the whole logic is tested; otherwise only the element named by the
            // invoking file.
            final String elementName = file != logicJsonFile ? file.getNameWithoutExtension() : null;
            final LogicFileEditor finLogicFileEditor = (LogicFileEditor) logicFileEditor;

            // add some useful name to the console, describes which logic is going to be tested
            String desc = String.format(e.getPresentation().getDescription(), finLogicFileEditor.getName());

            evaluate(e, () -> finLogicFileEditor.runLogicTest(elementName), () -> finLogicFileEditor.cancelTestRun(), desc);
        }
    }
}
