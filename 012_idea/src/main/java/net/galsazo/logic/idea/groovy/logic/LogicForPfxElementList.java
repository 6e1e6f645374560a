/*
 * Handles element-list targets. It looks up the elements directory for the current file and adds
 * one Object-typed variable per element script whose class name is a valid Java name.
 */
package net.galsazo.logic.idea.groovy.logic;

import com.intellij.psi.PsiDirectory;

import java.util.List;

import javax.lang.model.SourceVersion;

import net.galsazo.groovy.psi.PfxElementList;
import net.galsazo.logic.idea.groovy.PfxHints;
import net.galsazo.logic.idea.groovy.PfxInput;
import net.galsazo.logic.idea.groovy.PfxLogicFilter;
import net.galsazo.logic.idea.groovy.PfxLogicForVariables;
import net.galsazo.logic.idea.groovy.PfxVariableList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

/**
 * Offers the element scripts of the current logic as variables of an element list.
 */
public class LogicForPfxElementList extends PfxLogicForVariables
{
    public LogicForPfxElementList()
    {
        super( PfxLogicFilter.ctype( PfxElementList.class ) );
    }


    @Override
    public void process( @NotNull PfxInput input, @NotNull PfxHints hints, @NotNull PfxVariableList variableList )
    {
        final PsiDirectory elementsDir = LogicUtils.findElementsDir( input.file, input.project );

        // When no elements directory is found, nothing is added and the list stays as it was.
        if ( elementsDir != null )
        {
            final List<GroovyFile> files = LogicUtils.findElementFiles( elementsDir, input.file );

            files.forEach( groovyFile -> {
                final String className = LogicUtils.getScriptClassName( groovyFile );
                // SourceVersion.isName rejects keywords and non-identifiers such as "my-element"
                // or "class", so only names that can be written in code are offered.
                if ( className != null && SourceVersion.isName( className ) ) {
                    // This overload leaves the type as java.lang.Object, unlike the library logic,
                    // which types each script by its own class name.
                    variableList.addVariable( className );
                }
            } );
        }
    }
}
