// Stand-in of the IntelliJ Platform API: com.intellij.openapi.wm.ToolWindowManager.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import standin.ide.ToolWindows;

public abstract class ToolWindowManager {
    public static ToolWindowManager getInstance(Project project) { return ToolWindows.of(project); }

    public abstract ToolWindow getToolWindow(String id);

    public abstract String[] getToolWindowIds();
}
