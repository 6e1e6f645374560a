// Stand-in of the IntelliJ Platform API: com.intellij.openapi.project.PossiblyDumbAware.
package com.intellij.openapi.project;

public interface PossiblyDumbAware {
    default boolean isDumbAware() { return false; }
}
