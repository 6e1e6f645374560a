// Stand-in of the IntelliJ Platform API: com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor.
package com.intellij.ide.actions.searcheverywhere;

import java.util.List;

public interface SearchEverywhereContributor<Item> {
    String getGroupName();

    int getSortWeight();

    List<Item> search(String pattern);
}
