// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ActionPopupMenu.
package com.intellij.openapi.actionSystem;

import javax.swing.JPopupMenu;

public interface ActionPopupMenu {
    JPopupMenu getComponent();
}
