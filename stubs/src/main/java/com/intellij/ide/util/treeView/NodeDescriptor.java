// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.treeView.NodeDescriptor.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

public abstract class NodeDescriptor<E> {
    protected final Project myProject;
    private final NodeDescriptor<?> parentDescriptor;

    protected NodeDescriptor(Project project, NodeDescriptor<?> parentDescriptor) {
        myProject = project;
        this.parentDescriptor = parentDescriptor;
    }

    public Project getProject() { return myProject; }

    public NodeDescriptor<?> getParentDescriptor() { return parentDescriptor; }

    public abstract E getElement();

    public abstract boolean update();

    public int getWeight() { return 30; }
}
