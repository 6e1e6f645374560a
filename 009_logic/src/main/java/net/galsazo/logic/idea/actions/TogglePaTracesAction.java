/*
 * Toggles trace visibility in the PA SQL console panel found in the data context under
 * KEY_PA_SQL_TOOL_PANEL. With no panel the toggle reads as unchecked and setting it does nothing.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

import net.galsazo.logic.idea.ui.PaSqlConsoleToolPanel;

import org.jetbrains.annotations.NotNull;

public class TogglePaTracesAction extends ToggleAction {

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
        PaSqlConsoleToolPanel paSqlToolPanel = e.getData(PaSqlConsoleToolPanel.KEY_PA_SQL_TOOL_PANEL);

        return paSqlToolPanel != null && paSqlToolPanel.isTracesVisible();
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
        PaSqlConsoleToolPanel paSqlToolPanel = e.getData(PaSqlConsoleToolPanel.KEY_PA_SQL_TOOL_PANEL);

        if (paSqlToolPanel != null) {
            paSqlToolPanel.showTraces(state);
        }
    }

    /**
     * Returning true shows the action's text next to its icon on the toolbar.
     */
    @Override
    public boolean displayTextInToolbar() {
        return true;
    }
}
