// Stand-in of the IntelliJ Platform API: com.intellij.psi.ResolveResult.
package com.intellij.psi;

public interface ResolveResult {
    ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];

    PsiElement getElement();

    default boolean isValidResult() { return getElement() != null; }
}
