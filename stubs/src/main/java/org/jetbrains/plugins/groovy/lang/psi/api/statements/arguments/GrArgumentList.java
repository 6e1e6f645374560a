// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments;

import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

public interface GrArgumentList extends GroovyPsiElement {
    GroovyPsiElement[] getAllArguments();
}
