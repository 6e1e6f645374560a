// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiModifierListOwner, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
}
