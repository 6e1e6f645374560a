// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.codeInspection.BaseInspectionVisitor: collects the problems it registers.
package org.jetbrains.plugins.groovy.codeInspection;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.groovy.lang.psi.GroovyElementVisitor;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInspectionVisitor extends GroovyElementVisitor {
    private final List<Object[]> problems = new ArrayList<>();

    protected void registerError(PsiElement location, Object... args) { problems.add(new Object[]{location, args}); }

    /** The problems registered so far: the element and the arguments of each. */
    public List<Object[]> getProblems() { return new ArrayList<>(problems); }
}
