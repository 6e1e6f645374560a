// Stand-in of the IntelliJ Platform API: com.intellij.openapi.diagnostic.SubmittedReportInfo.
package com.intellij.openapi.diagnostic;

public class SubmittedReportInfo {
    public enum SubmissionStatus { NEW_ISSUE, DUPLICATE, FAILED }

    private final SubmissionStatus status;

    public SubmittedReportInfo(SubmissionStatus status) { this.status = status; }

    public SubmissionStatus getStatus() { return status; }
}
