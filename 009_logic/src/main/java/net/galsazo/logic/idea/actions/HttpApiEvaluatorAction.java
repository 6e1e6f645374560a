/*
 * Opens the "HTTP API" editor through OpenEditorAction.
 */
package net.galsazo.logic.idea.actions;

public class HttpApiEvaluatorAction extends OpenEditorAction {

	public static String HTTP_API_CONSOLE_DUMMY_FILENAME = "HTTP API";

	public HttpApiEvaluatorAction() {
		super( HTTP_API_CONSOLE_DUMMY_FILENAME );
	}

}
