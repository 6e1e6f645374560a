// Stand-in of the IntelliJ Platform API: com.intellij.navigation.ChooseByNameContributor, with only the members the plug-in uses.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;

public interface ChooseByNameContributor {
    NavigationItem[] getItemsByName(String p0, String p1, Project p2, boolean p3);
    String[] getNames(Project p0, boolean p1);
}
