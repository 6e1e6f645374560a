// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.GroovyFile, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.psi.PsiType;

public interface GroovyFile extends GroovyFileBase {
    PsiType getInferredScriptReturnType();
}
