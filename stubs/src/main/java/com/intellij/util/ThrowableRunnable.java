// Stand-in of the IntelliJ Platform API: com.intellij.util.ThrowableRunnable.
package com.intellij.util;

public interface ThrowableRunnable<E extends Throwable> {
    void run() throws E;
}
