// Stand-in of the IntelliJ Platform API: com.intellij.openapi.project.Project.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

public interface Project extends ComponentManager {
    String getBasePath();

    String getName();

    VirtualFile getProjectFile();

    boolean isOpen();
}
