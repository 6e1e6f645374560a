// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiModifier.
package com.intellij.psi;

public interface PsiModifier {
    String PUBLIC = "public";
    String STATIC = "static";
}
