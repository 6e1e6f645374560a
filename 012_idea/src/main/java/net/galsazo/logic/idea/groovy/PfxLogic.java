/*
 * Base of each resolve contribution: its filter decides whether it applies, and process writes
 * results into a PfxOutput.
 */
package net.galsazo.logic.idea.groovy;

import org.jetbrains.annotations.NotNull;

public abstract class PfxLogic
{
    public final PfxLogicFilter filter;

    public PfxLogic(@NotNull PfxLogicFilter filter)
    {
        this.filter = filter;
    }

    public abstract void process(@NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxOutput output);
}
