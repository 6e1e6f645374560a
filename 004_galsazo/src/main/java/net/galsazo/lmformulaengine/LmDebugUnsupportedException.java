/*
 * Exception whose message names the method at stack index 1 of the current thread's trace.
 */
package net.galsazo.lmformulaengine;

public class LmDebugUnsupportedException extends Exception {
    public LmDebugUnsupportedException() {
        super("API method api." + Thread.currentThread().getStackTrace()[1].getMethodName() + " is currently not implemented for debugging");
    }
}
