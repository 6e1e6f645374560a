/*
 * Binds a toolbar toggle to the SQL panel of whichever console tool panel the action event
 * carries. Both the checked state and each change go to that one panel, found through its data
 * key.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

import net.galsazo.logic.idea.ui.PaSqlConsoleToolPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Toggles the visibility of the SQL panel of the SQL console tool panel.
 */
public class UseSqlAction extends ToggleAction
{
	@Override
	public boolean isSelected( @NotNull AnActionEvent e )
	{
		PaSqlConsoleToolPanel paSqlToolPanel = e.getData( PaSqlConsoleToolPanel.KEY_PA_SQL_TOOL_PANEL );
		// With no panel in the event context, the toggle reads as unchecked rather than failing.
		return paSqlToolPanel != null &&  paSqlToolPanel.isSqlPanelVisible();
	}

	@Override
	public void setSelected( @NotNull AnActionEvent e, boolean setSelected )
	{
		PaSqlConsoleToolPanel paSqlToolPanel = e.getData( PaSqlConsoleToolPanel.KEY_PA_SQL_TOOL_PANEL );
		// With no panel in the context, the requested change is dropped without any effect.
		if( paSqlToolPanel != null )
		{
			paSqlToolPanel.showSqlPanel( setSelected );
		}
	}

	@Override
	public boolean displayTextInToolbar()
	{
		// Returning true makes the toolbar show this action's text.
		return true;
	}

}
