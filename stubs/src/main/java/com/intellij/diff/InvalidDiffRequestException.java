// Stand-in of the IntelliJ Platform API: com.intellij.diff.InvalidDiffRequestException.
package com.intellij.diff;

public class InvalidDiffRequestException extends Exception {
    public InvalidDiffRequestException(String message) { super(message); }
}
