// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.GrQualifiedReference;

public interface GrReferenceExpression extends GrExpression, GrQualifiedReference<GrExpression> {
    String getCanonicalText();
}
