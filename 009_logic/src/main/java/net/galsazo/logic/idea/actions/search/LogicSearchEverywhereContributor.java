/*
 * Adds a "Logics" group to Search Everywhere and backs it with GotoLogicModel, so its results
 * match the goto-by-name model. The nested factory builds a new contributor from each action event
 * it receives.
 */
package net.galsazo.logic.idea.actions.search;

import com.intellij.ide.actions.searcheverywhere.AbstractGotoSEContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory;
import com.intellij.ide.util.gotoByName.FilteringGotoByModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import net.galsazo.logic.idea.actions.model.GotoLogicModel;

import org.jetbrains.annotations.NotNull;

public class LogicSearchEverywhereContributor extends AbstractGotoSEContributor
{
	public LogicSearchEverywhereContributor( @NotNull final AnActionEvent initEvent )
	{
		super( initEvent );
	}

	@NotNull
	@Override
	public String getGroupName()
	{
		return "Logics";
	}

	@Override
	public int getSortWeight()
	{
		// The weight sets where this group sits among the other Search Everywhere groups.
		return 300;
	}

	@NotNull
	@Override
	protected FilteringGotoByModel<String> createModel( @NotNull final Project project )
	{
		// The base class asks for the model per project, and each call builds a new one.
		return new GotoLogicModel( project );
	}

	public static class Factory implements SearchEverywhereContributorFactory<Object>
	{
		/**
		 * The raw cast fits the contributor to the Object-typed factory interface, which is why
		 * the unchecked warning is suppressed.
		 */
		@NotNull
		@Override
		public SearchEverywhereContributor<Object> createContributor( @NotNull final AnActionEvent initEvent )
		{
			//noinspection unchecked
			return (SearchEverywhereContributor) new LogicSearchEverywhereContributor( initEvent );
		}
	}

}
