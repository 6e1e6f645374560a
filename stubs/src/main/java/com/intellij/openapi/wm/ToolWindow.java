// Stand-in of the IntelliJ Platform API: com.intellij.openapi.wm.ToolWindow.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import javax.swing.JComponent;

public interface ToolWindow {
    String getId();

    ContentManager getContentManager();

    JComponent getComponent();

    boolean isVisible();

    void show();

    void show(Runnable runnable);

    void activate(Runnable runnable);

    void hide(Runnable runnable);
}
