// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.ProcessCanceledException.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
    public ProcessCanceledException() { }

    public ProcessCanceledException(Throwable cause) { super(cause); }
}
