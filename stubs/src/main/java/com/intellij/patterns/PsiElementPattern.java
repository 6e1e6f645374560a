// Stand-in of the IntelliJ Platform API: com.intellij.patterns.PsiElementPattern.
package com.intellij.patterns;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> extends TreeElementPattern<PsiElement, T, Self> {
    protected PsiElementPattern(Class<T> type) { super(type); }

    public Self withLanguage(Language language) { return with(o -> language.equals(((PsiElement) o).getLanguage())); }

    public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
        public Capture(Class<T> type) { super(type); }
    }
}
