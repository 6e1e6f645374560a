// Stand-in of the IntelliJ Platform API: com.intellij.openapi.module.ModuleComponent.
package com.intellij.openapi.module;

import com.intellij.openapi.components.BaseComponent;

public interface ModuleComponent extends BaseComponent {
    default void projectOpened() { }

    default void projectClosed() { }

    default void moduleAdded() { }
}
