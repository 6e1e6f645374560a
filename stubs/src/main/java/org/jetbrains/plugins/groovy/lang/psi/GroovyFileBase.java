// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.GroovyFileBase, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

public interface GroovyFileBase extends PsiFile, GroovyPsiElement {
    PsiClass getScriptClass();
}
