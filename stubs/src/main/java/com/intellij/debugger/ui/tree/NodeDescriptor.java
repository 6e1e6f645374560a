// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.NodeDescriptor, with only the members the plug-in uses.
package com.intellij.debugger.ui.tree;

public interface NodeDescriptor {
}
