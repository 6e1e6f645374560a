// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiFile.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;

public interface PsiFile extends PsiFileSystemItem {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    @Override
    PsiDirectory getParent();

    default PsiDirectory getContainingDirectory() { return getParent(); }

    default PsiFile getOriginalFile() { return this; }

    default FileType getFileType() { return getVirtualFile().getFileType(); }

    @Override
    default PsiFile getContainingFile() { return this; }

    @Override
    default boolean isDirectory() { return false; }

    @Override
    default com.intellij.lang.Language getLanguage() {
        FileType type = getFileType();
        return type instanceof com.intellij.openapi.fileTypes.LanguageFileType ? ((com.intellij.openapi.fileTypes.LanguageFileType) type).getLanguage() : null;
    }
}
