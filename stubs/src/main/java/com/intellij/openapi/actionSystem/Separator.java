// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.Separator.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.DumbAware;

public class Separator extends AnAction implements DumbAware {
    private static final Separator INSTANCE = new Separator();

    public static Separator getInstance() { return INSTANCE; }

    /**
     * Does nothing, where the platform's separator throws UnsupportedOperationException.
     */
    @Override
    public void actionPerformed(AnActionEvent e) { }
}
