/*
 * Provides the goto-by-name model for logic entries. Names and items come from a single
 * ChooseLogicByNameContributor, and the list is drawn with the platform's navigation item
 * renderer. Short and full names are both taken from PsiLogicJson names, and the popup offers no
 * checkbox option.
 */
package net.galsazo.logic.idea.actions.model;

import com.intellij.ide.util.NavigationItemListCellRenderer;
import com.intellij.ide.util.gotoByName.FilteringGotoByModel;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import javax.swing.ListCellRenderer;

import net.galsazo.logic.core.PsiLogicJson;
import net.galsazo.logic.idea.actions.search.ChooseLogicByNameContributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GotoLogicModel extends FilteringGotoByModel<String>
{
	public GotoLogicModel( @NotNull Project project )
	{
		super( project, new ChooseLogicByNameContributor[] { new ChooseLogicByNameContributor() } );
	}

	@Override
	public ListCellRenderer getListCellRenderer()
	{
		return new NavigationItemListCellRenderer();
	}

	@Nullable
	@Override
	public String getElementName( final Object element )
	{
		// Any element that is not a PsiLogicJson gets null, so the popup has no name for it.
		return element instanceof PsiLogicJson ? ((PsiLogicJson) element).getName() : null;
	}

	@Nullable
	@Override
	protected String filterValueFor( NavigationItem navigationItem )
	{
		// Filtering uses the navigation item's own name.
		return navigationItem.getName();
	}

	@Nullable
	@Override
	public String getFullName( final Object element )
	{
		// The full name is the same as the short name, so same-named logics from different modules
		// are not told apart by a qualified name.
		return getElementName( element );
	}

	@Override
	public String getPromptText()
	{
		return "Enter Logic name:";
	}

	@Override
	public String getNotInMessage()
	{
		return "";
	}

	@Override
	public String getNotFoundMessage()
	{
		return "No logics found";
	}

	@Nullable
	@Override
	public String getCheckBoxName()
	{
		// A null checkbox name, a zero mnemonic and a false initial state together mean no
		// checkbox is shown, and saving its state does nothing.
		return null;
	}

	@Override
	public char getCheckBoxMnemonic()
	{
		return 0;
	}

	@Override
	public boolean loadInitialCheckBoxState()
	{
		return false;
	}

	@Override
	public void saveInitialCheckBoxState( final boolean state )
	{
	}

	@NotNull
	@Override
	public String[] getSeparators()
	{
		// Only "+" counts as a separator when the typed pattern is matched against names.
		return new String[] { "+" };
	}

	@Override
	public boolean willOpenEditor()
	{
		// Choosing an entry opens an editor.
		return true;
	}

}
