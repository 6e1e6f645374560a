// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.impl.nodes.BasePsiNode.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

public abstract class BasePsiNode<T extends PsiElement> extends AbstractPsiBasedNode<T> {
    protected BasePsiNode(Project project, T value, ViewSettings settings) { super(project, value, settings); }

    public VirtualFile getVirtualFile() {
        T value = getValue();
        return value instanceof PsiFileSystemItem ? ((PsiFileSystemItem) value).getVirtualFile() : null;
    }

    @Override
    protected void update(PresentationData data) {
        T value = getValue();
        if (value == null) return;
        data.setIcon(value.getIcon(0));
        if (value instanceof PsiFileSystemItem) data.setPresentableText(((PsiFileSystemItem) value).getName());
        updateImpl(data);
    }

    protected void updateImpl(PresentationData data) { }

    @Override
    public void navigate(boolean requestFocus) {
        T value = getValue();
        if (value instanceof PsiFileSystemItem) ((PsiFileSystemItem) value).navigate(requestFocus);
    }

    @Override
    public boolean canNavigate() { return getVirtualFile() != null && !getVirtualFile().isDirectory(); }
}
