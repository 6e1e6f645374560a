/*
 * Describes a variable by name and type name. It can turn that description into a light Groovy PSI
 * variable tied to the input file, shown with the plugin logo icon.
 */
package net.galsazo.logic.idea.groovy;

import com.intellij.psi.PsiVariable;

import java.util.Collections;

import javax.swing.Icon;

import net.galsazo.logic.idea.PFXIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.impl.synthetic.GrLightVariable;

public class PfxVariable
{
    public final @NotNull String name;
    public final @NotNull String type;


    public PfxVariable( @NotNull String name )
    {
        // With no type given, the type becomes "java.lang.Object".
        this( name, Object.class );
    }

    public PfxVariable( @NotNull String name, @NotNull Class<?> type )
    {
        // Class.getName gives the binary name, so a nested class is written with a dollar sign,
        // for example java.util.Map$Entry.
        this( name, type.getName() );
    }

    public PfxVariable( @NotNull String name, @NotNull String type )
    {
        this.name = name;
        this.type = type;
    }


    public @NotNull PsiVariable createPsiVariable( @NotNull PfxInput input )
    {
        return new GrLightVariable(
            input.file.getManager(),
            this.name,
            this.type,
            Collections.emptyList(),
            input.file
        )
        {
            @Override
            @SuppressWarnings( "UnstableApiUsage" )
            public Icon getIcon( int flags ) {
                // Replaces the default icon, so these variables appear with the plugin logo
                // wherever their icon is shown.
                return PFXIcons.PFX_LOGO_ICON;
            }
        };
    }


    @Override
    public String toString() {
        return "PfxVariable [name = '" + name + "', type = " + type + "]";
    }
}
