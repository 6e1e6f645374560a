/*
 * Gathers variable descriptions in order. Each addVariable overload builds a PfxVariable from its
 * arguments and appends it; duplicates are kept.
 */
package net.galsazo.logic.idea.groovy;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PfxVariableList extends ArrayList<PfxVariable>
{
    public void addVariable( @NotNull String name ) {
        add( new PfxVariable( name ) );
    }

    public void addVariable( @NotNull String name, @NotNull Class<?> type ) {
        add( new PfxVariable( name, type ) );
    }

    public void addVariable( @NotNull String name, @NotNull String type ) {
        add( new PfxVariable( name, type ) );
    }
}
