// Stand-in of the IntelliJ Platform API: com.intellij.openapi.diagnostic.ErrorReportSubmitter (the older submit with com.intellij.util.Consumer).
package com.intellij.openapi.diagnostic;

import com.intellij.util.Consumer;

import java.awt.Component;

public abstract class ErrorReportSubmitter {
    public abstract String getReportActionText();

    public boolean submit(IdeaLoggingEvent[] events, String additionalInfo, Component parentComponent, Consumer<SubmittedReportInfo> consumer) {
        return false;
    }
}
