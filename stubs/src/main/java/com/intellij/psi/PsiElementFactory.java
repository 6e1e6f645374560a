// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiElementFactory.
package com.intellij.psi;

public interface PsiElementFactory {
    PsiType createTypeFromText(String text, PsiElement context);
}
