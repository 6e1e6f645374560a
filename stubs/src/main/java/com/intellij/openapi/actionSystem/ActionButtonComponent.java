// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ActionButtonComponent, with only the members the plug-in uses.
package com.intellij.openapi.actionSystem;

public interface ActionButtonComponent {
    int NORMAL = 0;
    int PUSHED = -1;
    int getPopState();
}
