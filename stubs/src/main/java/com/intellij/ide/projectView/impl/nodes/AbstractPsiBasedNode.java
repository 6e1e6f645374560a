// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.impl.nodes.AbstractPsiBasedNode.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;

public abstract class AbstractPsiBasedNode<Value> extends ProjectViewNode<Value> {
    protected AbstractPsiBasedNode(Project project, Value value, ViewSettings settings) { super(project, value, settings); }
}
