// Stand-in of the IntelliJ Platform API: com.intellij.ui.IconManager.
package com.intellij.ui;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface IconManager {
    static IconManager getInstance() { return (path, aClass) -> IconLoader.getIcon(path, aClass); }

    Icon getIcon(String path, Class<?> aClass);
}
