// Stand-in of the IntelliJ Platform API: com.intellij.openapi.module.Module.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;

public interface Module extends ComponentManager {
    Project getProject();

    String getName();
}
