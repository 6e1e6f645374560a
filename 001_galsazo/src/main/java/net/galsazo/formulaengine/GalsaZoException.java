/*
 * An unchecked exception, so methods can throw it without declaring it. Every constructor passes
 * its arguments to the matching RuntimeException constructor, including the four-argument one that
 * controls suppression and whether the stack trace is writable.
 */
package net.galsazo.formulaengine;

public class GalsaZoException extends RuntimeException {

	private static final long serialVersionUID = -6087974472568219527L;

	public GalsaZoException() {
		super();
	}


	public GalsaZoException(String mesage, Throwable cause, boolean enableSuppression, boolean writeableStackTrace) {
		super(mesage, cause, enableSuppression, writeableStackTrace);
	}


	public GalsaZoException(String mesage, Throwable cause) {
		super(mesage, cause);
	}


	public GalsaZoException(String mesage) {
		super(mesage);
	}


	public GalsaZoException(Throwable cause) {
		super(cause);
	}

}
