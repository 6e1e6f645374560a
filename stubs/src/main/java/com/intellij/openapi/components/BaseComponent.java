// Stand-in of the IntelliJ Platform API: com.intellij.openapi.components.BaseComponent.
package com.intellij.openapi.components;

public interface BaseComponent {
    default void initComponent() { }

    default void disposeComponent() { }
}
