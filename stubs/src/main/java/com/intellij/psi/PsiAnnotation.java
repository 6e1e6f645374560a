// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiAnnotation, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiAnnotation extends PsiElement {
}
