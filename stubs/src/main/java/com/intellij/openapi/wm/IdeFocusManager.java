// Stand-in of the IntelliJ Platform API: com.intellij.openapi.wm.IdeFocusManager.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;

import java.awt.Component;

public class IdeFocusManager {
    private static final IdeFocusManager INSTANCE = new IdeFocusManager();

    public static IdeFocusManager getInstance(Project project) { return INSTANCE; }

    public static IdeFocusManager getGlobalInstance() { return INSTANCE; }

    /**
     * Completes at once and ignores forced, unlike the platform.
     */
    public ActionCallback requestFocus(Component component, boolean forced) {
        if (component != null) component.requestFocusInWindow();
        return ActionCallback.DONE;
    }
}
