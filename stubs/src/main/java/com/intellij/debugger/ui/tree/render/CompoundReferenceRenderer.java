// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.render.CompoundReferenceRenderer.
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.settings.NodeRendererSettings;

public class CompoundReferenceRenderer extends CompoundNodeRenderer {
    public CompoundReferenceRenderer(NodeRendererSettings settings, String name, ValueLabelRenderer labelRenderer, ChildrenRenderer childrenRenderer) {
        // Null gets an empty renderer, not IntelliJ's default.
        super(settings, name, labelRenderer, childrenRenderer != null ? childrenRenderer : new ChildrenRenderer() { });
    }
}
