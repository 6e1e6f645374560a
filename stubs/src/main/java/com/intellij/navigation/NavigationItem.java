// Stand-in of the IntelliJ Platform API: com.intellij.navigation.NavigationItem.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public interface NavigationItem extends Navigatable {
    String getName();

    ItemPresentation getPresentation();
}
