// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiMethod, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiMethod extends PsiMember, PsiNamedElement {
}
