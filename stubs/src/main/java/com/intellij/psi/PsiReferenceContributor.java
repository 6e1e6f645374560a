// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiReferenceContributor, with only the members the plug-in uses.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
    public PsiReferenceContributor() { }
    public abstract void registerReferenceProviders(PsiReferenceRegistrar p0);
}
