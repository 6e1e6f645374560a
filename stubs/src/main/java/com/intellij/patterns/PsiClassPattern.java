// Stand-in of the IntelliJ Platform API: com.intellij.patterns.PsiClassPattern.
package com.intellij.patterns;

import com.intellij.psi.PsiClass;

public class PsiClassPattern extends PsiElementPattern<PsiClass, PsiClassPattern> {
    public PsiClassPattern() { super(PsiClass.class); }
}
