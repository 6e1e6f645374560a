/*
 * Opens a scratch Groovy editor for a fresh in-memory query file and attaches a PA SQL console
 * panel above it. The first text editor returned gets the console as a top component, Ctrl+Enter
 * on that editor is bound to the run-SQL action, and the console is tied to the editor's lifetime.
 * A ProcessingException is reported to the project's console tool window, titled with the action's
 * text, instead of propagating.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.util.List;

import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.PaSqlConsoleToolWindow;
import net.galsazo.pckg.processing.ProcessingException;

public class PaSqlConsoleAction extends AnAction {

    /**
     * Resolved once by action id when the class is loaded, so the id must name a registered
     * action.
     */
    private static final AnAction RUNSQL_ACTION =
            ActionManager.getInstance().getAction("net.galsazo.logic.idea.actions.PaSqlConsoleRunSqlAction");

    @Override
    public void actionPerformed(AnActionEvent e) {
        try {
            Project project = e.getProject();
            VirtualFile file = new LightVirtualFile("PaSqlQuery.groovy");
            OpenFileDescriptor desc = new OpenFileDescriptor(project, file);
            List<FileEditor> editors = FileEditorManager.getInstance(project).openEditor(desc, true);

            for (FileEditor editor: editors) {
                if (editor instanceof PsiAwareTextEditorImpl) {
                    final PaSqlConsoleToolWindow paSqlConsole = new PaSqlConsoleToolWindow(project, (PsiAwareTextEditorImpl) editor, file);
                    FileEditorManager.getInstance(project).addTopComponent(editor, paSqlConsole.getPanelMain());
                    RUNSQL_ACTION.registerCustomShortcutSet(CommonShortcuts.CTRL_ENTER, editor.getComponent());
                    // Registering the console as a child of the editor disposes it together with
                    // the editor.
                    Disposer.register(editor, paSqlConsole);
                    // Only the first PsiAwareTextEditorImpl is wired up; any later editors in the
                    // list are ignored.
                    break;
                }
            }
        } catch (ProcessingException ex) {
            ConsoleToolWindow.getInstance(e.getProject()).errorNoLog(e.getPresentation().getText(), ex);
        }
    }

    /**
     * Left empty, so the presentation is never changed here.
     */
    @Override
    public void update(AnActionEvent e) {

    }

}
