/*
 * Mirrors a domain Node tree as a Swing tree. Each node wraps one Node, and a section Node gets
 * one child wrapper per contained Node, built recursively during construction. Each node also
 * holds an error message that the tree renderer shows.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.model;

import javax.swing.tree.DefaultMutableTreeNode;

import net.galsazo.logic.idea.configuratorbuilder.domain.ConfiguratorNodeType;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;

/**
 * Node, taking care about management of the related Node recursively.
 * */
public class ConfiguratorTreeNode extends DefaultMutableTreeNode {

    private final Node root;
    private String error;

    public ConfiguratorTreeNode(Node node) {
        super(node);

        this.root = node;
        // Non-section Nodes become leaves that refuse children, so inserting under them makes
        // DefaultMutableTreeNode throw.
        this.setAllowsChildren(node.isSection());
        if (node.isSection()) {

            for (Node child : node.asSection().getNodes()) {
                this.add(new ConfiguratorTreeNode(child));
            }
        }
    }

    public Node getNode() {
        return root;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // A node named total with label Total shows as total: Total followed by its type
        // description in brackets.
        return root.getUniqueName() + ": " + root.getLabel() + " [" + ConfiguratorNodeType.of(getNode()).getDescription()  + "]";
    }
}
