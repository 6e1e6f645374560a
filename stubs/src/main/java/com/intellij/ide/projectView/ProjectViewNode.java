// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.ProjectViewNode.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

public abstract class ProjectViewNode<Value> extends AbstractTreeNode<Value> {
    private final ViewSettings settings;

    protected ProjectViewNode(Project project, Value value, ViewSettings settings) {
        super(project, value);
        this.settings = settings;
    }

    public ViewSettings getSettings() { return settings; }
}
