// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.gotoByName.ContributorsBasedGotoByModel: names and items from the contributors.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import javax.swing.ListCellRenderer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ContributorsBasedGotoByModel implements ChooseByNameModel {
    protected final Project myProject;
    private final ChooseByNameContributor[] contributors;

    protected ContributorsBasedGotoByModel(Project project, ChooseByNameContributor[] contributors) {
        myProject = project;
        this.contributors = contributors;
    }

    public String[] getNames(boolean checkBoxState) {
        Set<String> names = new LinkedHashSet<>();
        for (ChooseByNameContributor c : contributors) names.addAll(Arrays.asList(c.getNames(myProject, checkBoxState)));
        return names.toArray(new String[0]);
    }

    public Object[] getElementsByName(String name, boolean checkBoxState, String pattern) {
        List<Object> items = new ArrayList<>();
        for (ChooseByNameContributor c : contributors) {
            for (NavigationItem item : c.getItemsByName(name, pattern, myProject, checkBoxState)) if (acceptItem(item)) items.add(item);
        }
        return items.toArray();
    }

    protected boolean acceptItem(NavigationItem item) { return true; }

    public String getFullName(Object element) { return getElementName(element); }

    /**
     * Plain Swing renderer here; the platform model returns a NavigationItemListCellRenderer.
     */
    public ListCellRenderer getListCellRenderer() { return new javax.swing.DefaultListCellRenderer(); }
}
