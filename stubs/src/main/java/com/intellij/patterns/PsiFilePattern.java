// Stand-in of the IntelliJ Platform API: com.intellij.patterns.PsiFilePattern.
package com.intellij.patterns;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class PsiFilePattern<T extends PsiFile, Self extends PsiFilePattern<T, Self>> extends PsiElementPattern<T, Self> {
    protected PsiFilePattern(Class<T> type) { super(type); }

    public Self withVirtualFile(ElementPattern<? extends VirtualFile> pattern) { return with(o -> pattern.accepts(((PsiFile) o).getVirtualFile())); }

    public static class Capture<T extends PsiFile> extends PsiFilePattern<T, Capture<T>> {
        public Capture(Class<T> type) { super(type); }
    }
}
