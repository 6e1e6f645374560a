/*
 * Groovy inspection that flags a string literal passed as the first argument of a call when it
 * names no PFX object. The visitor asks PfxElementReferenceContributor for a reference on that
 * literal. It reports an error, under the "Galsazo" group, when the literal's text matches none of
 * the reference's completion variants.
 */
package net.galsazo.logic.idea.inspections;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiReference;

import net.galsazo.logic.idea.psi.PfxElementReferenceContributor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.codeInspection.BaseInspection;
import org.jetbrains.plugins.groovy.codeInspection.BaseInspectionVisitor;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.literals.GrLiteralImpl;

public class PfxApiInspection extends BaseInspection {
    @NotNull
    @Override
    public String getDisplayName() {
        return "Invalid PFX object";
    }

    @Override
    public String buildErrorString(Object... infos) {
        // infos[0] is the literal value passed to registerError, so "Foo" yields: PFX object "Foo"
        // does not exists.
        return "PFX object \"" + infos[0] + "\" does not exists";
    }

    @NotNull
    @Override
    public BaseInspectionVisitor buildVisitor() {
        return new Visitor();
    }

    @Nls
    @NotNull
    @Override
    public String getGroupDisplayName() {
        return "Galsazo";
    }

    private class Visitor extends BaseInspectionVisitor {
        @Override
        public void visitArgumentList(@NotNull GrArgumentList list) {
            final GroovyPsiElement[] expressionArguments = list.getAllArguments();

            // Only the first argument is checked, and only when it is a literal; later arguments
            // and non-literal first arguments are never inspected.
            if (expressionArguments.length > 0 && expressionArguments[0] instanceof GrLiteralImpl) {
                final GrLiteralImpl grLiteral = (GrLiteralImpl) expressionArguments[0];
                // Numbers and other non-string literals are skipped, which keeps the String cast
                // below valid.
                if (!grLiteral.isStringLiteral()) {
                    return;
                }

                final String value = (String) grLiteral.getValue();

                // A null reference means the contributor does not recognize this call, so nothing
                // is reported.
                final PsiReference psiReference = PfxElementReferenceContributor.resolveReference(grLiteral, list);
                if (psiReference != null) {
                    boolean found = false;
                    // Each variant is cast to LookupElement and compared by exact, case-sensitive
                    // lookup string, so "Foo" does not match "foo"; an empty variant list makes
                    // any value an error.
                    for (Object variant : psiReference.getVariants()) {
                        if (value.equals(((LookupElement) variant).getLookupString())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) registerError(grLiteral, value);

                    return;
                }
            }

        }
    }
}
