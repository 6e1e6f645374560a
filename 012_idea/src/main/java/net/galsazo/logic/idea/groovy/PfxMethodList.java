/*
 * Collects method descriptions in insertion order, with overloads that turn a name and optional
 * return type into a PfxMethod, append it and return it.
 */
package net.galsazo.logic.idea.groovy;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PfxMethodList extends ArrayList<PfxMethod>
{
    public @NotNull PfxMethod addMethod( @NotNull String name )
    {
        return addMethod( name, Object.class );
    }

    public @NotNull PfxMethod addMethod( @NotNull String name, @NotNull Class<?> returnType )
    {
        return addMethod( name, returnType.getName() );
    }

    /**
     * The other overloads end here. The returned object is the same instance now held in the list,
     * so changes to it show up in the list.
     */
    public @NotNull PfxMethod addMethod( @NotNull String name, @NotNull String returnType )
    {
        final PfxMethod fxMethod = new PfxMethod( name, returnType );
        add( fxMethod );
        return fxMethod;
    }
}
