// Stand-in of the IntelliJ Platform API: com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory, with only the members the plug-in uses.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.actionSystem.AnActionEvent;

public interface SearchEverywhereContributorFactory<Item> {
    SearchEverywhereContributor<Item> createContributor(AnActionEvent p0);
}
