/*
 * Opens the "MessageTemplate" editor through OpenEditorAction.
 */
package net.galsazo.logic.idea.actions;

public class EmailTemplateEditorAction extends OpenEditorAction {

	public EmailTemplateEditorAction() {
		super( "MessageTemplate" );
	}
}
