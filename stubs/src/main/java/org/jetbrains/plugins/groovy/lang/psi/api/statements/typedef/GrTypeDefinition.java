// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.typedef.GrTypeDefinition, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.typedef;

import com.intellij.psi.PsiClass;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

public interface GrTypeDefinition extends PsiClass, GroovyPsiElement {
}
