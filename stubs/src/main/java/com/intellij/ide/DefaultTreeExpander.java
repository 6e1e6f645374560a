// Stand-in of the IntelliJ Platform API: com.intellij.ide.DefaultTreeExpander.
package com.intellij.ide;

import javax.swing.JTree;

public class DefaultTreeExpander implements TreeExpander {
    private final JTree tree;

    public DefaultTreeExpander(JTree tree) { this.tree = tree; }

    @Override
    public void expandAll() {
        for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
    }

    @Override
    public boolean canExpand() { return tree.isShowing() || tree.getRowCount() > 0; }

    @Override
    public void collapseAll() {
        for (int row = tree.getRowCount() - 1; row >= (tree.isRootVisible() ? 1 : 0); row--) tree.collapseRow(row);
    }

    @Override
    public boolean canCollapse() { return canExpand(); }
}
