// Stand-in of the IntelliJ Platform API: com.intellij.util.Function.
package com.intellij.util;

public interface Function<Param, Result> {
    Result fun(Param param);
}
