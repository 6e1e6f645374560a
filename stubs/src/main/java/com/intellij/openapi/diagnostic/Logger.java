// Stand-in of the IntelliJ Platform API: com.intellij.openapi.diagnostic.Logger, over java.util.logging. Errors are kept for the error reporters.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public abstract class Logger {
    public static Logger getInstance(Class<?> cl) { return new JulLogger(cl.getName()); }

    public abstract void debug(String message);
    public abstract void debug(String message, Object... details);
    public abstract void info(String message);
    public abstract void info(String message, Throwable t);
    public abstract void warn(String message);
    public abstract void warn(String message, Throwable t);
    public abstract void error(Throwable t);
    public abstract void error(String message, Throwable t);

    private static final class JulLogger extends Logger {
        private final java.util.logging.Logger log;

        JulLogger(String name) { log = java.util.logging.Logger.getLogger(name); }

        @Override public void debug(String message) { log.fine(message); }
        @Override public void debug(String message, Object... details) { log.fine(message + (details.length > 0 ? " " + java.util.Arrays.toString(details) : "")); }
        @Override public void info(String message) { log.info(message); }
        @Override public void info(String message, Throwable t) { log.log(Level.INFO, message, t); }
        @Override public void warn(String message) { log.warning(message); }
        @Override public void warn(String message, Throwable t) { log.log(Level.WARNING, message, t); }
        @Override public void error(Throwable t) { error(String.valueOf(t), t); }

        @Override
        public void error(String message, Throwable t) {
            log.log(Level.SEVERE, message, t);
            IdeaLoggingEvent.record(new IdeaLoggingEvent(message, t));
        }
    }
}
