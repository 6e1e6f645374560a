// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.render.DescriptorLabelListener, with only the members the plug-in uses.
package com.intellij.debugger.ui.tree.render;

public interface DescriptorLabelListener {
}
