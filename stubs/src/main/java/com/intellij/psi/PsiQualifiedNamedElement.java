// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiQualifiedNamedElement.
package com.intellij.psi;

public interface PsiQualifiedNamedElement extends PsiNamedElement {
    /**
     * The platform leaves this abstract; here it falls back to the plain name.
     */
    default String getQualifiedName() { return getName(); }
}
