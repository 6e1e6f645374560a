// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.gotoByName.FilteringGotoByModel.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

public abstract class FilteringGotoByModel<T> extends ContributorsBasedGotoByModel {
    protected FilteringGotoByModel(Project project, ChooseByNameContributor[] contributors) { super(project, contributors); }

    /**
     * Never called in this stub; the platform's model filters items by this value.
     */
    protected abstract T filterValueFor(NavigationItem item);
}
