/*
 * Toolbar action that deletes the objects selected in the FetchObjectPanel found in the event data
 * under KEY_FD_TOOLBAR, after a confirmation dialog. update enables it only for a non-plain panel
 * with a selection and shows it only for object types that support deletion.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.Messages;

import net.galsazo.logic.PfxDataKeys;
import net.galsazo.logic.idea.ui.FetchObjectPanel;
import net.galsazo.logic.idea.util.DescriptorUtil;

public class DeleteAction extends AnAction {

	@Override
	public void actionPerformed(final AnActionEvent e) {
		FetchObjectPanel objectPanel = getTab(e);
		if (objectPanel == null) return;

		// Example message for three selected objects: "Are you sure you want to delete 3 <type>(s)
		// ?".
		String message = "Are you sure you want to delete "
				            + objectPanel.getCurrentlySelectedObjects().length
				            + " " + objectPanel.getOjectType().getName() +"(s) ?";
		int result = Messages.showCheckboxOkCancelDialog( message, "Confirm deletion", "Delete from local filesystem", false, 1, 1, Messages.getWarningIcon());
		// 2: cancelled, 1: confirmed with the checkbox ticked
		if (result != Messages.CANCEL) {
			// A result of 1 passes true, asking for local files to be deleted as well.
			objectPanel.deleteFromServer(result == 1);
		}
	}

	private FetchObjectPanel getTab(final AnActionEvent e) {
		return (FetchObjectPanel) e.getData(PfxDataKeys.KEY_FD_TOOLBAR);
	}

	@Override
	public void update(final AnActionEvent e) {
		FetchObjectPanel toolPanel = getTab(e);
		// Without a panel in the context the presentation is left as it is.
		if (toolPanel == null) return;

		boolean isDeleteEnabled = !toolPanel.isPlain() && toolPanel.getModel().getSelectedItems().length > 0;

		Presentation presentation = e.getPresentation();
		presentation.setEnabled(isDeleteEnabled);
		// Visibility depends only on the object type, enablement on the selection.
		presentation.setVisible( DescriptorUtil.isDeleteSupported(toolPanel.getOjectType()) );
	}

}
