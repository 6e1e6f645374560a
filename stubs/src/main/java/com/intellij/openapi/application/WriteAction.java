// Stand-in of the IntelliJ Platform API: com.intellij.openapi.application.WriteAction: runs inline.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

public abstract class WriteAction<T> {
    public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E { action.run(); }

    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E { return action.compute(); }
}
