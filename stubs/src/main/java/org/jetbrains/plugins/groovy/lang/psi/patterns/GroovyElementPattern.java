// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.patterns.GroovyElementPattern.
package org.jetbrains.plugins.groovy.lang.psi.patterns;

import com.intellij.patterns.PsiElementPattern;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;

public class GroovyElementPattern<T extends GroovyPsiElement, Self extends GroovyElementPattern<T, Self>> extends PsiElementPattern<T, Self> {
    protected GroovyElementPattern(Class<T> type) { super(type); }

    public static class Capture<T extends GroovyPsiElement> extends GroovyElementPattern<T, Capture<T>> {
        public Capture(Class<T> type) { super(type); }
    }
}
