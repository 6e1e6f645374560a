// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiNamedElement.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
    /**
     * The platform leaves getName abstract; here it gives null unless overridden.
     */
    default String getName() { return null; }
}
