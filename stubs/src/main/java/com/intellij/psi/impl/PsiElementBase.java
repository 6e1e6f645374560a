// Stand-in of the IntelliJ Platform API: com.intellij.psi.impl.PsiElementBase.
package com.intellij.psi.impl;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public abstract class PsiElementBase extends UserDataHolderBase implements PsiElement {
    @Override
    public Icon getIcon(int flags) { return null; }
}
