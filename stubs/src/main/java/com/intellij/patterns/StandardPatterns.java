// Stand-in of the IntelliJ Platform API: com.intellij.patterns.StandardPatterns.
package com.intellij.patterns;

public class StandardPatterns {
    public static <T> ObjectPattern.Capture<T> instanceOf(Class<T> type) { return new ObjectPattern.Capture<>(type); }
}
