// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.render.CompoundNodeRenderer.
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.settings.NodeRendererSettings;

public class CompoundNodeRenderer extends NodeRendererImpl {
    private final TypeRenderer classRenderer = new TypeRenderer();
    private final ValueLabelRenderer labelRenderer;
    private final ChildrenRenderer childrenRenderer;

    /**
     * settings is not kept here, unlike in IntelliJ's class, which stores it.
     */
    public CompoundNodeRenderer(NodeRendererSettings settings, String name, ValueLabelRenderer labelRenderer, ChildrenRenderer childrenRenderer) {
        super(name);
        this.labelRenderer = labelRenderer;
        this.childrenRenderer = childrenRenderer;
    }

    public ValueLabelRenderer getLabelRenderer() { return labelRenderer; }

    public ChildrenRenderer getChildrenRenderer() { return childrenRenderer; }

    public String getClassName() { return classRenderer.getClassName(); }

    public void setClassName(String name) { classRenderer.setClassName(name); }
}
