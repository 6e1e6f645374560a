// Stand-in of the IntelliJ Platform API: com.intellij.navigation.ItemPresentation, with only the members the plug-in uses.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
    Icon getIcon(boolean p0);
    default String getLocationString() { return null; }
    String getPresentableText();
}
