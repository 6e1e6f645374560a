// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public interface GrClosableBlock extends GrExpression {
}
