// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.TreeStructureProvider.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import java.util.Collection;

public interface TreeStructureProvider {
    Collection<AbstractTreeNode<?>> modify(AbstractTreeNode<?> parent, Collection<AbstractTreeNode<?>> children, ViewSettings settings);

    default Object getData(Collection<AbstractTreeNode<?>> selected, String dataId) { return null; }
}
