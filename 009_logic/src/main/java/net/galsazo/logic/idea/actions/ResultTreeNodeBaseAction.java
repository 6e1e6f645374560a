/*
 * Base for actions that copy a value taken from the selected node of a result tree to the
 * clipboard. Subclasses only choose the value through getData, while the tree comes from the data
 * context under KEY_RESULT_TREE.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.datatransfer.StringSelection;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.galsazo.logic.idea.ui.ResultViewerTreeNode;

import org.jetbrains.annotations.NotNull;

public abstract class ResultTreeNodeBaseAction extends AnAction {

	public static final DataKey<JTree> KEY_RESULT_TREE = DataKey.create("PFX_RESULT_TREE");

	@Override
	public void update(@NotNull AnActionEvent e) {
		ResultViewerTreeNode node = getNode(e);
		// Enabled only when a node is selected and the subclass yields non-null data for it.
		e.getPresentation().setEnabled(node!=null && getData(node)!=null);
	}

	@Override
	public void actionPerformed(@NotNull AnActionEvent e) {
		ResultViewerTreeNode node = getNode(e);
		if(node!=null) {
			// The value is copied in its toString form.
			String data = getData(node).toString();
			setClipboardData(data);
		}
	}

	protected static void setClipboardData(String data) {
		CopyPasteManager.getInstance().setContents(new StringSelection(data));
	}

	/**
	 * Returns null when no tree is in context, nothing is selected, or the selected last path
	 * component is not a ResultViewerTreeNode.
	 */
	protected static ResultViewerTreeNode getNode(AnActionEvent e) {
		JTree tree = e.getData(KEY_RESULT_TREE);
		if(tree!=null) {
			TreePath tp = tree.getSelectionPath();
			if(tp!=null) {
				Object obj = tp.getLastPathComponent();
				if(obj instanceof ResultViewerTreeNode)
					return (ResultViewerTreeNode) obj;
			}
		}
		return null;
	}

	protected abstract Object getData(@NotNull ResultViewerTreeNode node);
}
