// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

public interface GrExpression extends GroovyPsiElement {
}
