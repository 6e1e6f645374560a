// Stand-in of the IntelliJ Platform API: com.intellij.psi.SyntheticElement, with only the members the plug-in uses.
package com.intellij.psi;

public interface SyntheticElement extends PsiElement {
}
