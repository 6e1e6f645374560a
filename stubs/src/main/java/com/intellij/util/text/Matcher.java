// Stand-in of the IntelliJ Platform API: com.intellij.util.text.Matcher.
package com.intellij.util.text;

public interface Matcher {
    boolean matches(String name);
}
