// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vcs.VcsException.
package com.intellij.openapi.vcs;

public class VcsException extends Exception {
    public VcsException(String message) { super(message); }

    public VcsException(String message, Throwable cause) { super(message, cause); }
}
