// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.GroovyElementVisitor.
package org.jetbrains.plugins.groovy.lang.psi;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;

/**
 * Unlike the platform visitor, which has a visit method for each kind of Groovy element, this stub
 * gives only argument lists their own one.
 */
public abstract class GroovyElementVisitor {
    public void visitElement(GroovyPsiElement element) { }

    public void visitArgumentList(GrArgumentList list) { visitElement(list); }
}
