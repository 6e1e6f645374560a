// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiReferenceBase.
package com.intellij.psi;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
    protected final T myElement;

    public PsiReferenceBase(T element) { myElement = element; }

    @Override
    public T getElement() { return myElement; }

    /**
     * Gives the whole text, not the reference range's text.
     */
    public String getValue() { return myElement.getText(); }
}
