// Stand-in of the IntelliJ Platform API: com.intellij.openapi.project.DumbAware.
package com.intellij.openapi.project;

public interface DumbAware extends PossiblyDumbAware {
    @Override
    default boolean isDumbAware() { return true; }
}
