// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.GrQualifiedReference, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public interface GrQualifiedReference<Qualifier extends PsiElement> extends GroovyPsiElement, PsiReference {
    Qualifier getQualifier();
}
