// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.treeView.PresentableNodeDescriptor.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

public abstract class PresentableNodeDescriptor<E> extends NodeDescriptor<E> {
    private PresentationData presentation;

    protected PresentableNodeDescriptor(Project project, NodeDescriptor<?> parentDescriptor) { super(project, parentDescriptor); }

    protected abstract void update(PresentationData presentation);

    @Override
    public boolean update() {
        PresentationData fresh = new PresentationData();
        update(fresh);
        presentation = fresh;
        // Always true here; the platform returns true only when the new presentation differs from
        // the previous one.
        return true;
    }

    public PresentationData getPresentation() {
        if (presentation == null) update();
        return presentation;
    }
}
