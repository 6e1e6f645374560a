/*
 * Builds the content of the PfxDeploy tool window by handing the tool window to the project's
 * DeployToolWindow. It also adds a keyboard shortcut that activates that window. The shortcut is
 * added in the constructor, so it is registered before any content is created.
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

import net.galsazo.logic.idea.ui.DeployToolWindow;

import org.jetbrains.annotations.NotNull;

public class DeployToolWindowFactory implements ToolWindowFactory
{
    public DeployToolWindowFactory()
    {
        registerShortCuts();
    }

    private void registerShortCuts()
    {
        // Binds the shortcut to the standard activate action the IDE derives for the tool window
        // whose id is PfxDeploy.
        String actionId = ActivateToolWindowAction.getActionIdForToolWindow("PfxDeploy");
        // On macOS, Cmd+0 is added to both Mac keymaps. Other systems get Alt+0 on the default
        // keymap. A null second keystroke makes it a single-stroke shortcut.
        if (SystemInfo.isMac)
        {
            KeyStroke keyStroke = KeyStroke.getKeyStroke("meta 0");
            KeyboardShortcut keyboardShortcut = new KeyboardShortcut(keyStroke, null);
            KeymapManager.getInstance().getKeymap("Mac OS X").addShortcut(actionId, keyboardShortcut);
            KeymapManager.getInstance().getKeymap("Mac OS X 10.5+").addShortcut(actionId, keyboardShortcut);
        }
        else
        {
            KeyStroke keyStroke = KeyStroke.getKeyStroke("alt 0");
            KeyboardShortcut keyboardShortcut = new KeyboardShortcut(keyStroke, null);
            KeymapManager.getInstance().getKeymap("$default").addShortcut(actionId, keyboardShortcut);
        }
    }

    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow)
    {
        DeployToolWindow dlg = DeployToolWindow.getInstance(project);
        dlg.createToolWindowContent(toolWindow);
    }
}
