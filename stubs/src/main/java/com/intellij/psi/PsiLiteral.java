// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiLiteral, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiLiteral extends PsiElement {
}
