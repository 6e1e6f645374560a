// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiClassType.
package com.intellij.psi;

public abstract class PsiClassType extends PsiType {
    public abstract String getClassName();
}
