// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiElement.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.search.GlobalSearchScope;

import javax.swing.Icon;

public interface PsiElement extends UserDataHolder, Iconable {
    PsiElement[] EMPTY_ARRAY = new PsiElement[0];

    default Project getProject() {
        PsiManager manager = getManager();
        return manager == null ? null : manager.getProject();
    }

    default PsiManager getManager() {
        PsiFile file = getContainingFile();
        return file == null || file == this ? null : file.getManager();
    }

    default PsiElement getParent() { return null; }

    default PsiElement[] getChildren() { return EMPTY_ARRAY; }

    default PsiElement getFirstChild() {
        PsiElement[] children = getChildren();
        return children.length == 0 ? null : children[0];
    }

    default PsiFile getContainingFile() {
        PsiElement parent = getParent();
        return parent == null ? null : parent.getContainingFile();
    }

    /**
     * Null unless overridden; the platform returns the element's source text.
     */
    default String getText() { return null; }

    /**
     * Always true unless overridden, unlike the platform, where deleted elements turn invalid.
     */
    default boolean isValid() { return true; }

    @Override
    default Icon getIcon(int flags) { return null; }

    default ASTNode getNode() { return null; }

    default GlobalSearchScope getResolveScope() { return GlobalSearchScope.EVERYTHING; }

    default PsiReference getReference() { return null; }

    default com.intellij.lang.Language getLanguage() {
        PsiFile file = getContainingFile();
        return file == null || file == this ? null : file.getLanguage();
    }
}
