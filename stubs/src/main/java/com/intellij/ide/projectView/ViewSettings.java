// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.ViewSettings.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.NodeOptions;

public interface ViewSettings extends NodeOptions {
    ViewSettings DEFAULT = new ViewSettings() { };
}
