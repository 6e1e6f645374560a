/*
 * Handles library targets. It reads the caller's name from the place's syntax tree and maps it to
 * the expected library name. It then checks every library logic JSON for a matching uniqueName,
 * and each element script of a matching library becomes a variable typed with its own class name.
 */
package net.galsazo.logic.idea.groovy.logic;

import com.intellij.json.psi.JsonFile;

import java.util.List;

import javax.lang.model.SourceVersion;

import net.galsazo.groovy.psi.PsiGroovyLibrary;
import net.galsazo.logic.idea.groovy.PfxHints;
import net.galsazo.logic.idea.groovy.PfxInput;
import net.galsazo.logic.idea.groovy.PfxLogicFilter;
import net.galsazo.logic.idea.groovy.PfxLogicForVariables;
import net.galsazo.logic.idea.groovy.PfxVariableList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

/**
 * Offers the element scripts of the library whose unique name matches the caller as variables.
 */
public class LogicForPsiGroovyLibrary extends PfxLogicForVariables
{
    public LogicForPsiGroovyLibrary()
    {
        super( PfxLogicFilter.ctype( PsiGroovyLibrary.class ) );
    }


    @Override
    public void process( @NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxVariableList variableList )
    {
        // name of the caller; a plain "lib" stands for the single library "__LIBRARY__"
        final String libraryName = input.place.getNode().getFirstChildNode().getLastChildNode().getText();
        final boolean isSingleLibrary = "lib".equals( libraryName );
        // Any other name, such as core, is compared with uniqueName as it is.
        final String expectedLibName = isSingleLibrary ? "__LIBRARY__" : libraryName;

        final List<JsonFile> logicLibJsons = LogicUtils.findLibraryLogicJsonFiles( input );

        logicLibJsons.forEach( logicLibJson -> {
            final String uniqueName = (String) LogicUtils.getValueFromJsonObject( logicLibJson.getTopLevelValue(), "uniqueName" );

            // If several JSON files share the same uniqueName, each one contributes its scripts,
            // so the same variable name can be added more than once.
            if ( LogicUtils.isEquals( expectedLibName, uniqueName ) )
            {
                final List<GroovyFile> files = LogicUtils.findElementFiles( logicLibJson, null );

                files.forEach( groovyFile -> {
                    final String className = LogicUtils.getScriptClassName( groovyFile );
                    if ( className != null && SourceVersion.isName( className ) ) {
                        // The class name also serves as the type, so the variable is typed as the
                        // script class itself rather than as java.lang.Object.
                        variableList.addVariable( className, className );
                    }
                } );
            }
        } );
    }
}
