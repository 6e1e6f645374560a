package net.galsazo.formulaengine;

/**
 * XExpression is a generic exception raised while parsing an expression, carrying the position of the problem.
 *
 */
public class XExpression extends Exception {
	private static final long serialVersionUID = 8963214792215339989L;
	private int startPosition;
	private int endPosition;
	private String sourceElement;

	public XExpression(String errorMessage) {
		super(errorMessage);
		startPosition = 0;
		endPosition = 0;
	}

	public XExpression(Throwable cause) {
		// Calls cause.getMessage() with no null check, so a null cause fails here with a
		// NullPointerException.
		super(cause.getMessage(), cause);
		startPosition = 0;
		endPosition = 0;

	}

	public XExpression(int startPosition, Throwable cause) {
		// A single position becomes a one-character range, e.g. 7 gives start 7 and end 8.
		this(startPosition, startPosition + 1, cause);
	}

	public XExpression(int startPosition, int endPosition, Throwable cause) {
		// The message carries only the start position, e.g. "ERROR(@7): ..."; the end position is
		// kept only in the field.
		super("ERROR(@" + startPosition + "): " + cause.getMessage(), cause);
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	/**
	 * Returns the position (a substring of the element containing the evaluated code) in the tokenized expression
	 * where this syntax problem ocurred
	 */
	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public String getSourceElement() {
		return sourceElement;
	}

	/**
	 * Set after construction, so it stays null until the thrower or a caller fills it in.
	 */
	public void setSourceElement(String sourceElement) {
		this.sourceElement = sourceElement;
	}
}
