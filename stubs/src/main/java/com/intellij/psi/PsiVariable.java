// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiVariable, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner, PsiNamedElement {
}
