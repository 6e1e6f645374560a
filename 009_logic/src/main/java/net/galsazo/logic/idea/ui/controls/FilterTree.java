/*
 * Text filter box for a JTree whose model is a DefaultFilterTreeModel. setTree must precede
 * filter, which stores the raw text as a client property and passes a lowercased copy to the
 * model. Unlike FilterTable, it does not touch selection.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.ui.FilterComponent;

import javax.swing.JTree;

import net.galsazo.logic.idea.ui.model.DefaultFilterTreeModel;

public class FilterTree extends FilterComponent {

    private JTree tree;

    public FilterTree() {
        super("TREE_FILTER_HISTORY", 5);
    }

    public void filter() {
        tree.putClientProperty("TREE_FILTER", getFilter());
        getModel().filter(getFilter().toLowerCase());
    }

    public void setTree(JTree tree) {
        this.tree = tree;
    }

    /**
     * The cast throws if the tree uses any other model type.
     */
    public DefaultFilterTreeModel getModel() {
        return (DefaultFilterTreeModel) tree.getModel();
    }

}
