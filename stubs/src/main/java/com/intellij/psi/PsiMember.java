// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiMember, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner {
}
