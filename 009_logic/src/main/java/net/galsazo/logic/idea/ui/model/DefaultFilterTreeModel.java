package net.galsazo.logic.idea.ui.model;

import javax.swing.tree.DefaultTreeModel;

import net.galsazo.logic.idea.ui.model.nodes.HidableNode;

/**
 * A DefaultTreeModel that supports filtering.
 * 
 *
 */
public class DefaultFilterTreeModel extends DefaultTreeModel {

	public DefaultFilterTreeModel(HidableNode root) {
		super(root);
	}

	/**
	 * Apply a filter to nodes, fires a treestructurechanged event.
	 */
	public void filter(String filter) {
		// The lower-cased query is split on whitespace, so "a  b" gives words a and b. A leading
		// space gives an empty first word, which matches everything.
		String[] words = filter.toLowerCase().split("\\s+");
		final HidableNode rootNode = (HidableNode) getRoot();
		// The root is forced visible so the tree always keeps a root, even when no child matches.
		rootNode.setVisible(true);
		rootNode.applyFilter(words);
		reload();
	}
}
