// Stand-in of the IntelliJ Platform API: com.intellij.patterns.PlatformPatterns.
package com.intellij.patterns;

import com.intellij.psi.PsiFile;

public class PlatformPatterns extends StandardPatterns {
    public static PsiFilePattern.Capture<PsiFile> psiFile() { return new PsiFilePattern.Capture<>(PsiFile.class); }

    public static VirtualFilePattern virtualFile() { return new VirtualFilePattern(); }
}
