// Stand-in of the IntelliJ Platform API: com.intellij.ui.treeStructure.Tree.
package com.intellij.ui.treeStructure;

import com.intellij.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class Tree extends JTree implements ComponentWithEmptyText {
    /**
     * Never painted in this stub, unlike the platform tree.
     */
    private final StatusText emptyText = new StatusText(this);

    public Tree() { }

    public Tree(TreeModel model) { super(model); }

    public Tree(TreeNode root) { super(root); }

    @Override
    public StatusText getEmptyText() { return emptyText; }
}
