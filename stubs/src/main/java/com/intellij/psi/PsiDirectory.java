// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiDirectory.
package com.intellij.psi;

public interface PsiDirectory extends PsiFileSystemItem {
    @Override
    PsiDirectory getParent();

    PsiFile findFile(String name);

    PsiDirectory findSubdirectory(String name);

    PsiFile[] getFiles();

    PsiDirectory[] getSubdirectories();

    @Override
    default PsiFile getContainingFile() { return null; }

    @Override
    default boolean isDirectory() { return true; }
}
