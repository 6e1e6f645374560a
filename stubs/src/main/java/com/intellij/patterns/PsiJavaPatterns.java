// Stand-in of the IntelliJ Platform API: com.intellij.patterns.PsiJavaPatterns.
package com.intellij.patterns;

public class PsiJavaPatterns extends StandardPatterns {
    public static PsiClassPattern psiClass() { return new PsiClassPattern(); }
}
