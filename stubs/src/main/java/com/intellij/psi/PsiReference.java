// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiReference, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiReference {
    PsiReference[] EMPTY_ARRAY = new PsiReference[0];
    default Object[] getVariants() { return new Object[0]; }

    /**
     * The platform's getElement has no default and never gives null; here an implementation that
     * does not override it gives null.
     */
    default PsiElement getElement() { return null; }
    PsiElement resolve();
}
