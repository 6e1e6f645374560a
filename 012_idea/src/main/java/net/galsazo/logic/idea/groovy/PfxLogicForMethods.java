/*
 * Narrows PfxLogic to method contributions: the final process override hands subclasses only the
 * output's method list, and PfxHints.shouldProcessLogic skips such logic when methods are not
 * wanted.
 */
package net.galsazo.logic.idea.groovy;

import org.jetbrains.annotations.NotNull;

public abstract class PfxLogicForMethods extends PfxLogic
{
    public PfxLogicForMethods(@NotNull PfxLogicFilter filter)
    {
        super(filter);
    }

    @Override
    public final void process(@NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxOutput output)
    {
        process(input, hints, output.methods);
    }

    public abstract void process(@NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxMethodList methods);
}
