/*
 * Supplies logic names and matching navigation items to the goto-by-name model. Both methods walk
 * the modules in the order PfxModuleManager.getSortedModules returns them. For each module they
 * read the cached calculation-logic objects, then the workflow-formula objects, and turn each one
 * into a PsiLogicJson, skipping nulls. getNames gathers every name, and getItemsByName repeats the
 * same walk but keeps only the entries whose name matches. The includeNonProjectItems flag is
 * never consulted.
 */
package net.galsazo.logic.idea.actions.search;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.core.PsiLogicJson;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.logic.idea.platform.PfxModuleManager;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformWorkflowFormula;

import org.jetbrains.annotations.NotNull;

public class ChooseLogicByNameContributor implements ChooseByNameContributor
{
	@NotNull
	public String[] getNames( Project project, boolean includeNonProjectItems )
	{
		final List<String> result = new ArrayList<>();

		// Names are not deduplicated, so two objects with the same name add that name twice.
		for(final Module module:PfxModuleManager.getSortedModules( project ))
		{
			ObjectHolder[] objects = ObjectCache.getInstance( module ).getObjectsCached( TransformCalculationLogic.DESCRIPTOR );
			for(ObjectHolder object:objects)
			{
				// The cast requires the calculation-logic descriptor to yield PricingFormula
				// objects; any other type throws ClassCastException here.
				final PsiLogicJson psiLogicJson = PsiLogicJson.fromObjectHolder( project, (PricingFormula) object );
				if( psiLogicJson != null )
				{
					result.add( psiLogicJson.getName() );
				}
			}

			objects = ObjectCache.getInstance( module ).getObjectsCached( TransformWorkflowFormula.DESCRIPTOR );
			for(ObjectHolder object:objects)
			{
				// The workflow descriptor must likewise yield WorkflowFormula objects for this
				// cast to succeed.
				final PsiLogicJson psiLogicJson = PsiLogicJson.fromObjectHolder( project, (WorkflowFormula) object );
				if( psiLogicJson != null )
				{
					result.add( psiLogicJson.getName() );
				}
			}
		}

		return result.toArray( new String[result.size()] );
	}

	@NotNull
	public NavigationItem[] getItemsByName( String name, String pattern, Project project, boolean includeNonProjectItems )
	{
		final List<PsiLogicJson> result = new ArrayList<>();

		for(final Module module:PfxModuleManager.getSortedModules( project ))
		{
			ObjectHolder[] objects = ObjectCache.getInstance( module ).getObjectsCached( TransformCalculationLogic.DESCRIPTOR );
			for(ObjectHolder object:objects)
			{
				final PsiLogicJson psiLogicJson = PsiLogicJson.fromObjectHolder( project, (PricingFormula) object );
				// Matching ignores case and uses only name, so "Price" also returns a logic named
				// "PRICE"; the pattern argument is not used.
				if( psiLogicJson != null && psiLogicJson.getName().equalsIgnoreCase( name ) )
				{
					result.add( psiLogicJson );
				}
			}

			objects = ObjectCache.getInstance( module ).getObjectsCached( TransformWorkflowFormula.DESCRIPTOR );
			for(ObjectHolder object:objects)
			{
				final PsiLogicJson psiLogicJson = PsiLogicJson.fromObjectHolder( project, (WorkflowFormula) object );
				if( psiLogicJson != null && psiLogicJson.getName().equalsIgnoreCase( name ) )
				{
					result.add( psiLogicJson );
				}
			}
		}

		// Items come back in module order, with calculation logics ahead of workflow formulas
		// within each module.
		return result.toArray( new NavigationItem[result.size()] );
	}
}
