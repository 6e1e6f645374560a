// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.literals.GrLiteralImpl, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.literals;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;

public abstract class GrLiteralImpl implements GrLiteral {
    protected GrLiteralImpl() { }
    public abstract Object getValue();
    public abstract boolean isStringLiteral();
}
