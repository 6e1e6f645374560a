// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiType.
package com.intellij.psi;

public abstract class PsiType {
    public abstract String getCanonicalText();

    public String getPresentableText() {
        String t = getCanonicalText();
        // Cuts at the last dot, so a.List<b.C> gives C>.
        return t.substring(t.lastIndexOf('.') + 1);
    }

    @Override
    public String toString() { return "PsiType:" + getPresentableText(); }
}
