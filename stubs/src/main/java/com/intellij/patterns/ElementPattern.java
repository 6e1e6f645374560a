// Stand-in of the IntelliJ Platform API: com.intellij.patterns.ElementPattern.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
    boolean accepts(Object o, ProcessingContext context);

    default boolean accepts(Object o) { return accepts(o, new ProcessingContext()); }
}
