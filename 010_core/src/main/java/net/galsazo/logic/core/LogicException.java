package net.galsazo.logic.core;

/**
 * An error of the logic and serializer layer.
 */
public class LogicException extends Exception {

    /**
     * The exception is checked, so every caller must catch it or declare it.
     */
    public LogicException(String message) {
        super(message);
    }

    public LogicException(Throwable cause) {
        super(cause);
    }

    public LogicException(String message, Throwable cause) {
        super(message, cause);
    }
}
