/*
 * Lets the user move one node of a JTree by drag and drop within that tree. createTransferable
 * wraps the selected node, and canImport accepts a drop only where the move changes something.
 * importData reinserts the node at the drop position, and exportDone reselects it. When the model
 * is a ReorderingTreeModel, startDragging and finishDragging bracket the move.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import net.galsazo.logic.idea.configuratorbuilder.ui.model.ReorderingTreeModel;
import net.galsazo.logic.idea.ui.util.TreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeReorderTransferHandler extends TransferHandler {
    /**
     * Its representation class is DefaultMutableTreeNode, which is what NodeTransferable checks
     * for.
     */
    static final DataFlavor NODE_DATA_FLAVOR = new DataFlavor(DefaultMutableTreeNode.class, "DefaultMutableTreeNode");

    @Override
    public boolean canImport(TransferSupport support) {
        // We allow moving elements only with the mouse
        if (!support.isDrop()) {
            return false;
        }

        support.setShowDropLocation(true);

        if (!support.isDataFlavorSupported(NODE_DATA_FLAVOR)) {
            return false;
        }

        // Do not allow a drop on the drag source selections.
        JTree.DropLocation dropLocation = (JTree.DropLocation) support.getDropLocation();
        int childIndex = dropLocation.getChildIndex();
        final DefaultMutableTreeNode targetTreeNode = (DefaultMutableTreeNode) dropLocation.getPath().getLastPathComponent();
        JTree tree = (JTree) support.getComponent();
        // The moved node is taken from the tree's selection rather than from the transferable, so
        // the dragged node must be the selected one.
        final DefaultMutableTreeNode transferredTreeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        // Do not allow a drop onto the node itself or onto a node that cannot have children.
        if ((targetTreeNode == transferredTreeNode) || !targetTreeNode.getAllowsChildren()) {
            return false;
        }

        // Also refuses a drop into the node's own subtree, where inserting it would make it its
        // own ancestor.
        if (targetTreeNode.isNodeAncestor(transferredTreeNode)) {
            return false;
        }

        // A new parent is always accepted; under the same parent, only a drop between children at
        // a different index passes. Example: for a node at index 2, a drop at index 0 passes,
        // while index 2 or a drop onto the parent itself is refused.
        return targetTreeNode != transferredTreeNode.getParent()
               || childIndex != -1 && targetTreeNode.getIndex(transferredTreeNode) != childIndex;
    }

    @Override
    public int getSourceActions(final JComponent c) {
        // Only moves are offered, so a drag never copies a node.
        return MOVE;
    }

    @Override
    public boolean importData(final TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }

        final JTree tree = (JTree) support.getComponent();
        final JTree.DropLocation dropLocation = (JTree.DropLocation) support.getDropLocation();

        final DefaultMutableTreeNode targetTreeNode = (DefaultMutableTreeNode) dropLocation.getPath().getLastPathComponent();
        final DefaultMutableTreeNode transferredTreeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        int childIndex = dropLocation.getChildIndex();
        // A drop onto a node rather than between its children appends the node as the last child.
        if (childIndex == -1) {
            childIndex = targetTreeNode.getChildCount();
        }
        // Within the same parent the node is removed before insertion, so later indexes shift down.
        if (targetTreeNode == transferredTreeNode.getParent() && targetTreeNode.getIndex(transferredTreeNode) < childIndex) {
            // Example: with children A,B,C,D,E, dragging B (index 1) to index 4 gives 3, and
            // inserting at 3 after B is removed yields A,C,D,B,E.
            childIndex--;
        }
        assert targetTreeNode.getAllowsChildren();

        // Reorder inside the tree
        if (tree.getModel() instanceof ReorderingTreeModel) {
            ((ReorderingTreeModel) tree.getModel()).startDragging();
        }

        ((DefaultTreeModel) tree.getModel()).insertNodeInto(transferredTreeNode, targetTreeNode, childIndex);

        return true;
    }

    @Override
    protected void exportDone(final JComponent source, final Transferable data, final int action) {
        // Nothing happens unless the drag ended as a move.
        if (action != MOVE) {
            return;
        }

        JTree tree = (JTree) source;
        if (tree.getModel() instanceof ReorderingTreeModel) {
            ((ReorderingTreeModel) tree.getModel()).finishDragging();
        }

        final NodeTransferable nodeTransferable = (NodeTransferable) data;
        DefaultMutableTreeNode node = nodeTransferable.getNode();
        // Reselects the moved node at its new place through TreeUtil.
        TreeUtil.selectNode(tree, node);
    }

    @Nullable
    @Override
    protected Transferable createTransferable(final JComponent c) {
        return new NodeTransferable((DefaultMutableTreeNode) ((JTree) c).getLastSelectedPathComponent());
    }

    private static class NodeTransferable implements Transferable {
        private final DefaultMutableTreeNode node;

        private NodeTransferable(final DefaultMutableTreeNode node) {
            this.node = node;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{NODE_DATA_FLAVOR};
        }

        @Override
        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            // Accepts any flavor whose representation class is DefaultMutableTreeNode or a
            // subclass of it.
            return DefaultMutableTreeNode.class.isAssignableFrom(flavor.getRepresentationClass());
        }

        @Override
        @NotNull
        public Object getTransferData(final DataFlavor flavor) {
            // Returns the node whatever flavor is requested.
            return node;
        }

        public DefaultMutableTreeNode getNode() {
            return node;
        }
    }
}
