/*
 * Helpers for Swing trees: select a node by building its path from the root, expand or collapse a
 * whole subtree recursively, and flatten a tree into a list in pre-order.
 */
package net.galsazo.logic.idea.ui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtil {


    /**
     * Utility function to select particular tree node.
     *
     * @param tree Tree to set selection on
     * @param node Node to select
     */
    public static void selectNode(JTree tree, TreeNode node) {
        // isAssignableFrom also accepts subclasses of DefaultTreeModel; any other model fails here
        // before the cast below.
        if (!DefaultTreeModel.class.isAssignableFrom(tree.getModel().getClass()))
            throw new IllegalArgumentException("Only trees with DefaultTreeModel are supported");
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        tree.setSelectionPath(new TreePath(model.getPathToRoot(node)));
    }

    public static void setTreeExpandedState(JTree tree, DefaultMutableTreeNode node, boolean expanded) {
        // Children are handled before the node itself, so when collapsing, every descendant is
        // collapsed first and later re-expansion does not reopen deeper levels.
        for (int i = 0; i < node.getChildCount(); i++) {
            setTreeExpandedState(tree, (DefaultMutableTreeNode) node.getChildAt(i), expanded);
        }
        // we don't collapse the root
        if (!expanded && node.isRoot()) {
            return;
        }
        // getPath gives the nodes from the root down to this node, which is the form TreePath
        // expects.
        TreePath path = new TreePath(node.getPath());
        if (expanded) {
            tree.expandPath(path);
        } else {
            tree.collapsePath(path);
        }
    }

    /**
     * @param root Root node
     * @return List of nodes in depth first order
     */
    public static List<TreeNode> getNodesDepthFirst(final TreeNode root) {
        // Pre-order traversal: a root A with children B (which has child C) and D gives [A, B, C,
        // D].
        List<TreeNode> list = new ArrayList<>();
        getNodesDepthFirst(root, list);
        return list;
    }

    private static void getNodesDepthFirst(final TreeNode node, final List<TreeNode> list) {
        list.add(node);
        // A node that does not allow children is still added, but anything under it is not
        // visited.
        if (node.getAllowsChildren()) {
            for (int i = 0; i < node.getChildCount(); i++) {
                getNodesDepthFirst(node.getChildAt(i), list);
            }
        }
    }

}
