package net.galsazo.logic.idea.actions.filter;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.externalSystem.action.ExternalSystemToggleAction;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.ui.AbstractObjectPanel;

/**
 * The selection state is the inverse of the {@code showActive} property of the current object panel, so
 * {@code showActive = true} leaves the FilterInactive action unselected.
 */
public class FilterInactiveAction extends ExternalSystemToggleAction
{
	/**
	 * Reports unselected when no object panel is available.
	 */
	@Override
	protected boolean doIsSelected( AnActionEvent e )
	{
		final AbstractObjectPanel objectPanel = getTab( e );
		return objectPanel == null ? false : !objectPanel.isShowActive();
	}

	@Override
	public void setSelected( AnActionEvent e, boolean state )
	{
		final AbstractObjectPanel objectPanel = getTab( e );
		if( objectPanel != null )
		{
			// Stored inverted: selecting the filter sets showActive to false.
			objectPanel.setShowActive( !state );
		}
	}

	@Override
	protected boolean isEnabled( AnActionEvent e )
	{
		final AbstractObjectPanel objectPanel = getTab( e );
		// Disabled when no panel is in context or the panel does not allow the showActive switch.
		return objectPanel == null ? false : objectPanel.isShowActiveEnabled();
	}

	private AbstractObjectPanel getTab( AnActionEvent e )
	{
		// The panel is looked up under the toolbar data key, so this works only where that key is
		// provided.
		return e.getData( PfxDataKeys.KEY_FD_TOOLBAR );
	}
}
