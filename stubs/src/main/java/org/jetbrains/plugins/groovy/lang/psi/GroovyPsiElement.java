// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiElement;

public interface GroovyPsiElement extends PsiElement {
}
