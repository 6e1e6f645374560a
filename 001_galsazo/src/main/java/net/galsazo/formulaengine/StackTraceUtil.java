package net.galsazo.formulaengine;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class StackTraceUtil {

	/**
	 * Hide the default constructor
	 */
	protected StackTraceUtil() {
	}

	/**
	 * Gets the line number in the script where the exception has was thrown.
	 *
	 * @param t
	 *            the exception thrown
	 *
	 * @return the line number of the first stack frame that has one, or <code>0</code> if none is found
	 *         or it cannot be parsed.
	 */
	public static int getScriptLineNumber(Throwable t) {
		// Frames are scanned in order, so the number comes from the first frame with a colon
		// followed by a closing parenthesis, which need not be a script frame.
		String[] frames = ExceptionUtils.getStackFrames(t);

		for (String e : frames) {
			int colonPos = e.indexOf(":");
			if (colonPos != -1) {
				int endPos = e.indexOf(")", colonPos);
				if (endPos != -1) {
					String lineNumber = e.substring(colonPos + 1, endPos);
					try {
						return Integer.valueOf(lineNumber);
					} catch (NumberFormatException ex) {
						// A candidate frame that does not parse is skipped and later frames are tried.
						continue;
					}
				}
			}
		}
		return 0;
	}
}
