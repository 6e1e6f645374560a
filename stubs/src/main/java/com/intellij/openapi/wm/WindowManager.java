// Stand-in of the IntelliJ Platform API: com.intellij.openapi.wm.WindowManager: the status bar of the frame (printed without one).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import standin.ide.Host;

public class WindowManager {
    private static final WindowManager INSTANCE = new WindowManager();

    public static WindowManager getInstance() { return INSTANCE; }

    public StatusBar getStatusBar(Project project) {
        return text -> {
            if (Host.frame() != null) Host.frame().setStatus(text);
            else System.out.println("[status] " + text);
        };
    }
}
