// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.impl.nodes.PsiFileNode.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;

public class PsiFileNode extends BasePsiNode<PsiFile> {
    public PsiFileNode(Project project, PsiFile value, ViewSettings settings) { super(project, value, settings); }

    @Override
    public Collection<AbstractTreeNode<?>> getChildren() { return Collections.emptyList(); }

    @Override
    protected void updateImpl(PresentationData data) { }
}
