// Stand-in of the IntelliJ Platform API: com.intellij.openapi.diagnostic.IdeaLoggingEvent, an error logged through Logger.error.
package com.intellij.openapi.diagnostic;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class IdeaLoggingEvent {
    private static final List<IdeaLoggingEvent> recent = new ArrayList<>();
    private final String message;
    private final Throwable throwable;

    public IdeaLoggingEvent(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    static synchronized void record(IdeaLoggingEvent event) { recent.add(event); }

    /** The errors logged since the last call, for the host's error report. */
    public static synchronized List<IdeaLoggingEvent> takeRecent() {
        List<IdeaLoggingEvent> result = new ArrayList<>(recent);
        recent.clear();
        return result;
    }

    public String getMessage() { return message; }

    public Throwable getThrowable() { return throwable; }

    public String getThrowableText() {
        if (throwable == null) return message;
        StringWriter w = new StringWriter();
        throwable.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
