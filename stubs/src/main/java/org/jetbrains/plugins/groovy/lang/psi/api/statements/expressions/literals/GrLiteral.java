// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals;

import com.intellij.psi.PsiLiteral;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public interface GrLiteral extends GrExpression, PsiLiteral {
    Object getValue();
}
