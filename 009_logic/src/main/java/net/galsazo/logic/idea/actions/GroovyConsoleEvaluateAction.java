/*
 * Runs the Groovy console attached to the selected file as a background evaluation, with the
 * console's cancel wired to the progress Cancel button.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;

import net.galsazo.logic.idea.ui.GroovyConsolePanel;

public class GroovyConsoleEvaluateAction extends FileEvaluationAction {

	@Override
	public void actionPerformed(final AnActionEvent e) {
		VirtualFile vf = e.getData( CommonDataKeys.VIRTUAL_FILE );

		if (vf == null)
			return;

		// Files without a console under this user-data key are ignored.
		final GroovyConsolePanel groovyConsole = vf.getUserData( GroovyConsolePanel.PA_GROOVY_CONSOLE );

		if (groovyConsole != null) {
			evaluate(e, () -> groovyConsole.evaluate(), () -> groovyConsole.cancel());
		}
	}
}
