// Stand-in of the IntelliJ Platform API: com.intellij.debugger.settings.NodeRendererSettings.
package com.intellij.debugger.settings;

public class NodeRendererSettings {
    private static final NodeRendererSettings INSTANCE = new NodeRendererSettings();

    public static NodeRendererSettings getInstance() { return INSTANCE; }
}
