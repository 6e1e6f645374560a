/*
 * Toggles trace visibility of the Groovy console attached to the current file. The console is
 * found through the file's user data under PA_GROOVY_CONSOLE, so a file without an attached
 * console reads as unchecked and ignores toggling.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.vfs.VirtualFile;

import net.galsazo.logic.idea.ui.GroovyConsolePanel;

import org.jetbrains.annotations.NotNull;

public class ToggleTracesAction extends ToggleAction {

    @Override
    public boolean isSelected(@NotNull AnActionEvent anActionEvent) {
        GroovyConsolePanel groovyConsole = getConsole(anActionEvent);

        if (groovyConsole != null) {
            return groovyConsole.isTracesVisible();
        }

        return false;
    }

    @Override
    public void setSelected(@NotNull AnActionEvent anActionEvent, boolean selected) {
        GroovyConsolePanel groovyConsole = getConsole(anActionEvent);

        if (groovyConsole != null) {
            groovyConsole.setTracesVisible(selected);
        }
    }

    /**
     * Returns null when the context has no virtual file or the file carries no console.
     */
    private GroovyConsolePanel getConsole(AnActionEvent e) {
        VirtualFile file = getFile(e);

        if (file != null) {
            return file.getUserData(GroovyConsolePanel.PA_GROOVY_CONSOLE);
        }

        return null;
    }

    private static VirtualFile getFile(AnActionEvent e) {
        return e.getData(CommonDataKeys.VIRTUAL_FILE);
    }

    /**
     * Returning true makes the toolbar show the action's text beside its icon.
     */
    @Override
    public boolean displayTextInToolbar() {
        return true;
    }
}
