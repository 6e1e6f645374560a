/*
 * Supplies a result tree node's value as the data ResultTreeNodeBaseAction works with.
 */
package net.galsazo.logic.idea.actions;

import net.galsazo.logic.idea.ui.ResultViewerTreeNode;

import org.jetbrains.annotations.NotNull;

public class CopyValueAction extends ResultTreeNodeBaseAction {

    @Override
    protected Object getData(@NotNull ResultViewerTreeNode node) {
        return node.getValue();
    }
}
