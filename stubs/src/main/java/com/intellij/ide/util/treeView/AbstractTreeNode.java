// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.treeView.AbstractTreeNode.
package com.intellij.ide.util.treeView;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import java.util.Collection;

/**
 * Nodes compare by identity here; the platform compares them by value.
 */
public abstract class AbstractTreeNode<T> extends PresentableNodeDescriptor<AbstractTreeNode<T>> implements NavigationItem {
    private final T value;
    private AbstractTreeNode<?> parent;

    protected AbstractTreeNode(Project project, T value) {
        super(project, null);
        this.value = value;
    }

    public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

    public T getValue() { return value; }

    @Override
    public AbstractTreeNode<T> getElement() { return this; }

    public AbstractTreeNode<?> getParent() { return parent; }

    public void setParent(AbstractTreeNode<?> parent) { this.parent = parent; }

    @Override
    public String getName() { return getPresentation().getPresentableText(); }

    public Comparable getSortKey() { return null; }

    public Comparable getTypeSortKey() { return null; }

    @Override
    public String toString() { return getName(); }
}
