/*
 * Handles library-list targets. It reads every library logic JSON and offers each non-blank
 * uniqueName as a variable typed with the PsiGroovyLibrary class name.
 */
package net.galsazo.logic.idea.groovy.logic;

import com.intellij.json.psi.JsonFile;

import java.util.List;

import net.galsazo.groovy.psi.PsiGroovyLibrary;
import net.galsazo.groovy.psi.PsiGroovyLibraryList;
import net.galsazo.logic.idea.groovy.PfxHints;
import net.galsazo.logic.idea.groovy.PfxInput;
import net.galsazo.logic.idea.groovy.PfxLogicFilter;
import net.galsazo.logic.idea.groovy.PfxLogicForVariables;
import net.galsazo.logic.idea.groovy.PfxVariableList;

import org.jetbrains.annotations.NotNull;

/**
 * Offers the unique names of all library logics as variables of a library list.
 */
public class LogicForPsiGroovyLibraryList extends PfxLogicForVariables
{
    public LogicForPsiGroovyLibraryList()
    {
        super( PfxLogicFilter.ctype( PsiGroovyLibraryList.class ) );
    }


    @Override
    public void process( @NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxVariableList variableList )
    {
        final List<JsonFile> logicLibJsons = LogicUtils.findLibraryLogicJsonFiles( input );

        logicLibJsons.forEach( logicLibJson -> {
            final String uniqueName = (String) LogicUtils.getValueFromJsonObject( logicLibJson.getTopLevelValue(), "uniqueName" );

            // Unlike script names, these are not checked with SourceVersion.isName, so any
            // non-blank text is offered, even with spaces or dashes. A missing key or a
            // whitespace-only value is skipped.
            if ( uniqueName != null && !uniqueName.isBlank() ) {
                variableList.addVariable( uniqueName, PsiGroovyLibrary.class );
            }
        } );
    }
}
