// Stand-in of the IntelliJ Platform API: com.intellij.ide.actions.searcheverywhere.AbstractGotoSEContributor: searches through the model it creates.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.ide.util.gotoByName.FilteringGotoByModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGotoSEContributor implements SearchEverywhereContributor<Object> {
    protected final Project myProject;

    protected AbstractGotoSEContributor(AnActionEvent event) { this(event.getProject(), null); }

    protected AbstractGotoSEContributor(Project project, PsiElement context) { myProject = project; }

    protected abstract FilteringGotoByModel<?> createModel(Project project);

    /** The items whose names contain the pattern (case-insensitive). */
    @Override
    public List<Object> search(String pattern) {
        FilteringGotoByModel<?> model = createModel(myProject);
        List<Object> result = new ArrayList<>();
        for (String name : model.getNames(false)) {
            // Plain case-insensitive substring test in this stub; the platform's goto contributors
            // use a name matcher that also accepts camel-hump patterns.
            if (name.toLowerCase().contains(pattern.toLowerCase())) {
                for (Object o : model.getElementsByName(name, false, pattern)) result.add(o);
            }
        }
        return result;
    }
}
