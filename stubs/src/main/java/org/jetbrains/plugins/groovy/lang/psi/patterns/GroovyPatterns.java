// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.patterns.GroovyPatterns.
package org.jetbrains.plugins.groovy.lang.psi.patterns;

import com.intellij.patterns.PsiFilePattern;
import com.intellij.patterns.PsiJavaPatterns;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.literals.GrLiteralImpl;

public class GroovyPatterns extends PsiJavaPatterns {
    public static GroovyElementPattern.Capture<GrLiteral> stringLiteral() {
        return new GroovyElementPattern.Capture<>(GrLiteral.class).and(new GroovyElementPattern.Capture<GrLiteral>(GrLiteral.class) {
            @Override
            public boolean accepts(Object o, com.intellij.util.ProcessingContext context) {
                return o instanceof GrLiteralImpl ? ((GrLiteralImpl) o).isStringLiteral() : ((GrLiteral) o).getValue() instanceof String;
            }
        });
    }

    /**
     * Any GroovyFile matches here, including one that declares only classes; the platform pattern
     * accepts a file only when it is a script.
     */
    public static PsiFilePattern.Capture<GroovyFile> groovyScript() { return new PsiFilePattern.Capture<>(GroovyFile.class); }
}
