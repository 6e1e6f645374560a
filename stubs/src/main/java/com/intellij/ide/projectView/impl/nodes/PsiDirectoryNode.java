// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode: the files and folders of a directory, folders first.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiDirectoryNode extends BasePsiNode<PsiDirectory> {
    public PsiDirectoryNode(Project project, PsiDirectory value, ViewSettings settings) { super(project, value, settings); }

    @Override
    public Collection<AbstractTreeNode<?>> getChildren() {
        List<AbstractTreeNode<?>> result = new ArrayList<>();
        PsiDirectory dir = getValue();
        // Children are built directly here; the platform's directory node gets them through
        // ProjectViewDirectoryHelper.
        for (PsiDirectory sub : dir.getSubdirectories()) result.add(new PsiDirectoryNode(myProject, sub, getSettings()));
        for (PsiFile file : dir.getFiles()) if (file != null) result.add(new PsiFileNode(myProject, file, getSettings()));
        return result;
    }

    @Override
    public int getWeight() { return 0; }
}
