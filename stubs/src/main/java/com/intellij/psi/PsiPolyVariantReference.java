// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiPolyVariantReference, with only the members the plug-in uses.
package com.intellij.psi;

public interface PsiPolyVariantReference extends PsiReference {
    ResolveResult[] multiResolve(boolean p0);
}
