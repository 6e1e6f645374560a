// Stand-in of the IntelliJ Platform API: com.intellij.pom.Navigatable.
package com.intellij.pom;

public interface Navigatable {
    default void navigate(boolean requestFocus) { }

    default boolean canNavigate() { return false; }

    default boolean canNavigateToSource() { return false; }
}
