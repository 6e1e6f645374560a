// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.render.NodeRendererImpl.
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.tree.ValueDescriptor;

import javax.swing.Icon;

public abstract class NodeRendererImpl implements NodeRenderer {
    private final String name;
    private boolean enabled;

    protected NodeRendererImpl(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public Icon calcValueIcon(ValueDescriptor descriptor, EvaluationContext context, DescriptorLabelListener listener) throws Exception { return null; }
}
