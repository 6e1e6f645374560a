// Stand-in of the IntelliJ Platform API: com.intellij.openapi.application.ReadAction: runs inline.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public abstract class ReadAction<T> {
    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E { return action.compute(); }
}
