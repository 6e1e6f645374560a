// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiClass.
package com.intellij.psi;

public interface PsiClass extends PsiNamedElement, PsiMember, PsiQualifiedNamedElement {
}
