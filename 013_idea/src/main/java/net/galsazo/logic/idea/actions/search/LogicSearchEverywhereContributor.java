/*
 * Adds a "Logics" group to the IDE's Search Everywhere popup. The nested factory builds a
 * contributor from the triggering action event's project and PSI context. The inherited goto
 * machinery then searches through the GotoLogicModel that createModel returns for that project.
 */
package net.galsazo.logic.idea.actions.search;

import com.intellij.ide.actions.GotoActionBase;
import com.intellij.ide.actions.searcheverywhere.AbstractGotoSEContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory;
import com.intellij.ide.util.gotoByName.FilteringGotoByModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import net.galsazo.logic.idea.actions.model.GotoLogicModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogicSearchEverywhereContributor extends AbstractGotoSEContributor {

    /**
     * Either argument may be null, for example when the triggering event has no project or no PSI
     * element in context.
     */
    public LogicSearchEverywhereContributor(@Nullable Project project, @Nullable PsiElement context) {
        super(project, context);
    }

    @NotNull
    @Override
    public String getGroupName() {
        return "Logics";
    }

    @Override
    public int getSortWeight() {
        return 300;
    }

    @NotNull
    @Override
    protected FilteringGotoByModel<String> createModel(@NotNull Project project) {
        return new GotoLogicModel(project);
    }


    public static class Factory implements SearchEverywhereContributorFactory<Object> {
        @Override
        public @NotNull SearchEverywhereContributor<Object> createContributor(@NotNull AnActionEvent initEvent) {
            // The PSI context comes from the event's data context, so the search starts relative
            // to whatever element was focused when the popup opened.
            return new LogicSearchEverywhereContributor(initEvent.getProject(), GotoActionBase.getPsiContext((initEvent)));
        }
    }
}
