/*
 * Decides whether a PfxLogic applies to a given PfxInput by checking a list of conditions that
 * must all hold. Factories build the common lists: scriptRoot requires a .groovy file, a Groovy
 * script and a synthetic class, while ctype requires a .groovy file, a Groovy script and a class
 * type that is a subtype of a named class. The three shared pattern conditions are static and
 * reused by every filter that includes them.
 */
package net.galsazo.logic.idea.groovy;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.SyntheticElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.TripleFunction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.dsl.toplevel.ClassContextFilter;
import org.jetbrains.plugins.groovy.lang.psi.patterns.GroovyPatterns;

public class PfxLogicFilter
{
    /**
     * Conditions are combined with AND; a filter with an empty list, as returned by empty(),
     * accepts every input.
     */
    public final List<PfxApplicable> applicableList = new ArrayList<>();

    public final static PfxPatternApplicable applicableByGroovyExtensions = new PfxPatternApplicable(
            PlatformPatterns.psiFile().withVirtualFile(PlatformPatterns.virtualFile().withExtension("groovy")),
            (pattern, input, ctx) -> pattern.accepts(input.file, ctx));

    public final static PfxPatternApplicable applicableByGroovyScript = new PfxPatternApplicable(GroovyPatterns.groovyScript(),
            (pattern, input, ctx) -> pattern.accepts(input.file, ctx ));

    /**
     * Tests the class rather than the file, and ignores the processing context.
     */
    public final static PfxPatternApplicable applicableBySynthElement = new PfxPatternApplicable(PsiJavaPatterns.psiClass().and(StandardPatterns.instanceOf(SyntheticElement.class)),
            (pattern, input, ctx) -> pattern.accepts(input.psiClass));

    public static PfxLogicFilter empty()
    {
        return new PfxLogicFilter();
    }

    public static PfxLogicFilter scriptRoot()
    {
        final PfxLogicFilter pfxLogicFilter = PfxLogicFilter.empty();
        pfxLogicFilter.applicableList.add(applicableByGroovyExtensions);
        pfxLogicFilter.applicableList.add(applicableByGroovyScript);
        pfxLogicFilter.applicableList.add(applicableBySynthElement);
        return pfxLogicFilter;
    }

    public static PfxLogicFilter ctype(@NotNull Class<?> ctype)
    {
        final PfxLogicFilter pfxLogicFilter = PfxLogicFilter.empty();
        pfxLogicFilter.applicableList.add(applicableByGroovyExtensions);
        pfxLogicFilter.applicableList.add(applicableByGroovyScript);

        // nested class names use '.' instead of the binary '$' separator
        final String ctypeName = ctype.getName().replace("$", ".");
        // The name is captured once at factory time; the subtype check runs against the input's
        // class type and file on each call.
        pfxLogicFilter.applicableList.add((input, ctx) -> {
            return ClassContextFilter.isSubtype(input.psiClassType, input.file, ctypeName);
        });
        return pfxLogicFilter;
    }

    private PfxLogicFilter()
    {
    }

    public final boolean isApplicable(@NotNull PfxInput input, @NotNull ProcessingContext ctx)
    {
        // Conditions are checked in list order, and the rest are skipped as soon as one fails.
        for (PfxApplicable applicable : applicableList) {
            if (!applicable.isApplicable(input, ctx)) {
                return false;
            }
        }
        return true;
    }

    interface PfxApplicable
    {
        boolean isApplicable(@NotNull PfxInput input, @NotNull ProcessingContext ctx);
    }

    public static class PfxPatternApplicable implements PfxApplicable
    {
        @NotNull
        private final ElementPattern pattern;
        @NotNull
        private final TripleFunction<ElementPattern, PfxInput, ProcessingContext, Boolean> triFunction;

        /**
         * Pairs a pattern with a function that chooses which part of the input it is matched
         * against, such as the file or the class, and whether the context is passed along.
         */
        public PfxPatternApplicable(@NotNull ElementPattern pattern, @NotNull TripleFunction<ElementPattern, PfxInput, ProcessingContext, Boolean> triFunction)
        {
            this.pattern = pattern;
            this.triFunction = triFunction;
        }

        @Override
        public boolean isApplicable(@NotNull PfxInput input, @NotNull ProcessingContext ctx)
        {
            return triFunction.fun(pattern, input, ctx);
        }
    }
}
