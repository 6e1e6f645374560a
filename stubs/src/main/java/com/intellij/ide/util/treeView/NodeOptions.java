// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.treeView.NodeOptions.
package com.intellij.ide.util.treeView;

public interface NodeOptions {
    default boolean isFlattenPackages() { return false; }

    default boolean isShowMembers() { return false; }
}
