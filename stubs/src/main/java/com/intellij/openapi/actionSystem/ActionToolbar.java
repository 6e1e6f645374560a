// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ActionToolbar.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
    int HORIZONTAL_ORIENTATION = 0;
    int VERTICAL_ORIENTATION = 1;

    JComponent getComponent();

    void setTargetComponent(JComponent component);

    void setOrientation(int orientation);

    void updateActionsImmediately();
}
