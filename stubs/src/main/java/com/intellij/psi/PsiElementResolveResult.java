// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiElementResolveResult.
package com.intellij.psi;

public class PsiElementResolveResult implements ResolveResult {
    private final PsiElement element;

    public PsiElementResolveResult(PsiElement element) { this.element = element; }

    @Override
    public PsiElement getElement() { return element; }

    @Override
    public boolean isValidResult() { return element != null; }
}
