/*
 * Narrows PfxLogic to variable contributions: the final process override hands subclasses only the
 * output's variable list, and PfxHints.shouldProcessLogic skips such logic when fields are not
 * wanted.
 */
package net.galsazo.logic.idea.groovy;

import org.jetbrains.annotations.NotNull;

public abstract class PfxLogicForVariables extends PfxLogic
{
    public PfxLogicForVariables(@NotNull PfxLogicFilter filter)
    {
        super(filter);
    }

    @Override
    public final void process(@NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxOutput output)
    {
        process(input, hints, output.variables);
    }

    public abstract void process(@NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxVariableList properties);
}
