/*
 * Summarizes the hints a PsiScopeProcessor carries, so resolve logic can skip work the processor
 * does not want. The constructor reads the processor's NameHint and ElementClassHint once and
 * derives a wanted name and a PfxHintShouldType from them. Callers then ask matchWithNameHint for
 * each candidate name and shouldProcessLogic for each PfxLogic before running it.
 */
package net.galsazo.logic.idea.groovy;

import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.ElementClassHint;
import com.intellij.psi.scope.NameHint;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PfxHints
{
    @Nullable
    public final ElementClassHint classHint;
    @Nullable
    public final NameHint nameHint;
    /**
     * Name the processor is looking for, read from the given ResolveState; it is null when the
     * processor has no NameHint, and then any name is wanted.
     */
    @Nullable

    public final String                nameHintName;
    @NotNull
    public final PfxHintShouldType shouldType;

	public PfxHints(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state)
	{
		nameHint = processor.getHint(NameHint.KEY);
		classHint = processor.getHint(ElementClassHint.KEY);
		nameHintName = Optional.ofNullable(nameHint).map(nh -> nh.getName(state)).orElse(null);

		// A missing ElementClassHint restricts nothing, so both flags are true and the result is
		// ALL; a hint that accepts METHOD but not FIELD gives METHODS.
		final boolean shouldVariables = (classHint == null || classHint.shouldProcess(ElementClassHint.DeclarationKind.FIELD));
		final boolean shouldMethods = (classHint == null || classHint.shouldProcess(ElementClassHint.DeclarationKind.METHOD));
        if (shouldVariables && shouldMethods) {
            shouldType = PfxHintShouldType.ALL;
        } else if (shouldVariables) {
            shouldType = PfxHintShouldType.VARIABLES;
        } else if (shouldMethods) {
            shouldType = PfxHintShouldType.METHODS;
        } else {
            shouldType = PfxHintShouldType.NONE;
        }
    }

    public boolean matchWithNameHint(@Nullable String name)
    {
        // With no wanted name every name matches; otherwise the match is exact and case-sensitive,
        // so a null name fails.
        return nameHintName == null || nameHintName.equals(name);
    }

    @Override
    public String toString()
    {
        return "PfxHints [nameHint = " + nameHintName + ", shouldType = " + shouldType + "]";
    }

    public enum PfxHintShouldType
    {
        NONE(false, false), ALL(true, true), VARIABLES(true, false), METHODS(false, true);

        private final boolean shouldVariables;
        private final boolean shouldMethods;

        PfxHintShouldType(boolean shouldVariables, boolean shouldMethods)
        {
            this.shouldVariables = shouldVariables;
            this.shouldMethods = shouldMethods;
        }

        public boolean shouldVariables()
        {
            return this.shouldVariables;
        }

        public boolean shouldMethods()
        {
            return this.shouldMethods;
        }

        public boolean shouldNothing()
        {
            return !this.shouldVariables && !this.shouldMethods;
        }

        public boolean shouldProcessLogic(@NotNull PfxLogic logic)
        {
            // Logic bound to one kind runs only when that kind is wanted; any other PfxLogic
            // subclass runs unless the type is NONE.
            if (logic instanceof PfxLogicForVariables) {
                return shouldVariables();
            } else if (logic instanceof PfxLogicForMethods) {
                return shouldMethods();
            } else {
                return shouldVariables() || shouldMethods();
            }
        }
    }
}
