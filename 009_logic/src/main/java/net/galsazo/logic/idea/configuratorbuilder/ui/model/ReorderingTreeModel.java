package net.galsazo.logic.idea.configuratorbuilder.ui.model;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * New model implementation to handle the moves.
 *
 * While dragging, insertions and removals are not applied to the tree; the drop is
 * reported through onDragDropFinished() once the dragging is finished.
 * */
public class ReorderingTreeModel extends DefaultTreeModel {

    /**
     * While true, insert and remove calls leave the tree untouched and only record the drop.
     */
    private boolean isDragNDrop = false;
    private MutableTreeNode draggedNode;
    private MutableTreeNode newParent;
    private MutableTreeNode oldParent;
    private int dropIndex;

    public ReorderingTreeModel(TreeNode rootNode) {
        // asksAllowsChildren is true, so a node refusing children is a leaf regardless of its
        // child count.
        super(rootNode, true);
    }

    /**
     * Final insertNodeInto, as well as the pair removeNodeFromParent.
     *
     * Inserts the node into parent and informs listeners of the change.
     * While dragging, only records the drop target instead.
     * @param newChild  the MutableTreeNode to insert, which must not be null
     * @param parent    the MutableTreeNode into which the new child is inserted
     * @param index     the integer value indicating where the new node should be
     *                  put in the children array; this value must be between 0
     *                  and the number of the parent's children, inclusive
     */
    public final void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        if (isDragNDrop) {
            // Only the last insert during a drag is kept; earlier ones are overwritten.
            draggedNode = newChild;
            newParent = parent;
            // Read before anything changes, so it is still the parent the node was dragged from.
            oldParent = (MutableTreeNode)newChild.getParent();
            dropIndex = index;
        }
        else {
            super.insertNodeInto(newChild, parent, index);
            // Hook runs after the node is in place, so the index is valid in the parent.
            onNodeInserted(newChild, parent, index);
        }
    }

    /**
     * Final removeNodeFromParent; while dragging, the node is left in place.
     * @param node  the node to remove, which must not be null
     */
    public final void removeNodeFromParent(MutableTreeNode node) {
        if (isDragNDrop) {
            // During a drag the node is expected to sit under the recorded drop parent; nothing is
            // removed.
            assert newParent == node.getParent();
        }
        else {
            // Hook runs before removal, while the node still has its parent.
            onNodeRemoved(node);
            super.removeNodeFromParent(node);
        }
    }

    /**
     * Appends the node as the last child of the parent.
     */
    final public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent) {
        insertNodeInto(newChild, parent, parent.getChildCount());
    }

    public final boolean isDragDrop() {
        return isDragNDrop;
    }

    public final void startDragging() {
        isDragNDrop = true;
    }

    public final void finishDragging() {
        // Calling this twice, or without startDragging, throws.
        if (!isDragNDrop) {
            throw new IllegalStateException("The tree model wasn't in dragging state");
        }
        // A drag started but no insert was recorded, so there is nothing to report.
        if (draggedNode == null) {
            isDragNDrop = false;
            throw new IllegalStateException("The tree model was in the dragged state but the " +
                    "dragging was not initiated");
        }

        // Cleared before the hook so inserts or removals made inside it reach the tree.
        isDragNDrop = false;
        onDragDropFinished(draggedNode, newParent, oldParent, dropIndex);

        draggedNode = null;
        oldParent = null;
        newParent = null;
        // Recorded state is reset so the next drag starts empty.
        dropIndex = -1;
    }

    /**
     * Overridable hooks for insertions, removals and finished drops
     */
    protected void onNodeInserted(MutableTreeNode insertedNode, MutableTreeNode parent, int index) {}
    protected void onNodeRemoved(MutableTreeNode removedNode) {}

    protected void onDragDropFinished(MutableTreeNode droppedNode, MutableTreeNode newParent, MutableTreeNode oldParent, int index) {}
}
