/*
 * Holds the variables and methods gathered for one request. filterByHints prunes both lists by the
 * hints: it keeps only entries whose name matches the name hint, or empties a list entirely when
 * that kind is not wanted.
 */
package net.galsazo.logic.idea.groovy;

import org.jetbrains.annotations.NotNull;

public class PfxOutput
{
    public final PfxVariableList variables = new PfxVariableList();
    public final PfxMethodList methods     = new PfxMethodList();

    public void filterByHints( @NotNull PfxHints hints )
    {
        if ( hints.shouldType.shouldVariables() ) {
            variables.removeIf( p -> !hints.matchWithNameHint( p.name ) );
        } else {
            variables.clear();
        }

        if ( hints.shouldType.shouldMethods() ) {
            methods.removeIf( p -> !hints.matchWithNameHint( p.name ) );
        } else {
            methods.clear();
        }
    }

    public boolean isEmpty()
    {
        return variables.isEmpty()
            && methods.isEmpty();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append( "PfxOutput:\n" );
        variables.forEach( pfxVariable -> sb.append( "    " ).append( pfxVariable.toString() ).append( "\n" ) );
        methods  .forEach( pfxMethod   -> sb.append( "    " ).append( pfxMethod.toString() ).append( "\n" )   );

        // trim removes the last newline, so output with no entries prints just the header
        // "PfxOutput:".
        return sb.toString().trim();
    }
}
