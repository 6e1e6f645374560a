/*
 * Supplies the content of the fetch tool window and, on construction, binds a keyboard shortcut
 * that activates the window. Building the content is left to the project's FetchToolWindow.
 */
package net.galsazo.logic.idea.toolwindow;

import com.intellij.ide.actions.ActivateToolWindowAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import javax.swing.KeyStroke;

import net.galsazo.logic.idea.ui.FetchToolWindow;

import org.jetbrains.annotations.NotNull;

public class FetchToolWindowFactory implements ToolWindowFactory {
    public FetchToolWindowFactory() {
        registerShortCuts();
    }

    /**
     * The action id is derived from the tool window id PfxFetch, so it must match the id the
     * window is registered under. On macOS, meta+8 is added to both Mac keymaps; elsewhere, alt+8
     * goes to the default keymap. Each construction adds the shortcut again.
     */
    private void registerShortCuts() {
        String actionId = ActivateToolWindowAction.getActionIdForToolWindow("PfxFetch");
        if (SystemInfo.isMac) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke("meta 8");
            KeyboardShortcut keyboardShortcut = new KeyboardShortcut(keyStroke, null);
            KeymapManager.getInstance().getKeymap("Mac OS X").addShortcut(actionId, keyboardShortcut);
            KeymapManager.getInstance().getKeymap("Mac OS X 10.5+").addShortcut(actionId, keyboardShortcut);
        } else {
            KeyStroke keyStroke = KeyStroke.getKeyStroke("alt 8");
            KeyboardShortcut keyboardShortcut = new KeyboardShortcut(keyStroke, null);
            KeymapManager.getInstance().getKeymap("$default").addShortcut(actionId, keyboardShortcut);
        }
    }

    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        FetchToolWindow dlg = FetchToolWindow.getInstance(project);
        dlg.createToolWindowContent(toolWindow);
    }
}
