// Stand-in of the IntelliJ Platform API: com.intellij.openapi.wm.ToolWindowFactory, with only the members the plug-in uses.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {
    void createToolWindowContent(Project p0, ToolWindow p1);
}
