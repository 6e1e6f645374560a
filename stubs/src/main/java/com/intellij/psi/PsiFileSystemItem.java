// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiFileSystemItem.
package com.intellij.psi;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiNamedElement, NavigationItem {
    @Override
    String getName();

    VirtualFile getVirtualFile();

    boolean isDirectory();

    @Override
    default ItemPresentation getPresentation() { return null; }
}
