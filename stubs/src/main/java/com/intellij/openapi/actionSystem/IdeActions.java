// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.IdeActions, with only the members the plug-in uses.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
    String ACTION_COPY = "$Copy";
}
