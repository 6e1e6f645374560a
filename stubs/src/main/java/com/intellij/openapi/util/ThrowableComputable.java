// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.ThrowableComputable.
package com.intellij.openapi.util;

public interface ThrowableComputable<T, E extends Throwable> {
    T compute() throws E;
}
