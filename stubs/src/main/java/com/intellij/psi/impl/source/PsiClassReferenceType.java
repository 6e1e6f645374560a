// Stand-in of the IntelliJ Platform API: com.intellij.psi.impl.source.PsiClassReferenceType: a class type named by its text.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiClassType;

public class PsiClassReferenceType extends PsiClassType {
    private final String text;

    /**
     * Built from type text here; the platform type wraps a code reference element.
     */
    public PsiClassReferenceType(String text) { this.text = text; }

    @Override
    public String getClassName() {
        String t = text.contains("<") ? text.substring(0, text.indexOf('<')) : text;
        return t.substring(t.lastIndexOf('.') + 1);
    }

    @Override
    public String getCanonicalText() { return text; }
}
