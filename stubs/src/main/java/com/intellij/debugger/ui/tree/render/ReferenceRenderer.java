// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.render.ReferenceRenderer.
package com.intellij.debugger.ui.tree.render;

public class ReferenceRenderer extends TypeRenderer {
}
