// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiReferenceProvider, with only the members the plug-in uses.
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

public abstract class PsiReferenceProvider {
    public PsiReferenceProvider() { }
    public abstract PsiReference[] getReferencesByElement(PsiElement p0, ProcessingContext p1);
}
