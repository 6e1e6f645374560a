// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path.GrMethodCallExpression, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public interface GrMethodCallExpression extends GrExpression {
}
