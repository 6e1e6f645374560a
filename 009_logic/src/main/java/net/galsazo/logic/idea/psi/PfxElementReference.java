/*
 * Links a reference to another element file in the same folder as the file that holds it, and
 * lists those sibling files for completion. resolve compares the stored element name with each
 * sibling's file name without extension and returns the first file that matches. getVariants
 * offers every sibling except the containing file, named through LogicSerializerIdea and shown
 * with the file's icon. For Groovy scripts whose inferred return type is a class reference, that
 * class name is shown as type text. Both paths find the folder through getElementFiles.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.PsiClassReferenceType;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.idea.LogicSerializerIdea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;

public class PfxElementReference extends PsiReferenceBase<PsiElement> {

    /**
     * Set once by the constructor and compared with sibling file names in resolve; resolve skips
     * the lookup when it is null.
     */
    private String elementName;

    //------------------------------------------------------------------------------------------------------------------

    public PfxElementReference(@NotNull final PsiElement element, @NotNull final String elementName) {
        super(element);

        this.elementName = elementName;
    }

    //------------------------------------------------------------------------------------------------------------------

    private VirtualFile getContainingFile() {
        // getOriginalFile maps a completion copy of the file back to the file it was made from, so
        // the real folder on disk is found.
        return myElement.getContainingFile().getOriginalFile().getVirtualFile();
    }

    //------------------------------------------------------------------------------------------------------------------

    private PsiFile[] getElementFiles() {
        final Project project = myElement.getProject();

        final VirtualFile containingFile = getContainingFile();
        final VirtualFile elementsFolder = containingFile == null ? null : containingFile.getParent();
        // A file held only in memory or with no parent folder has no siblings to look up.
        if ( elementsFolder == null ) {
            return new PsiFile[] {};
        }

        // Searches only files directly in this folder, not subfolders; the list also includes the
        // file holding the reference.
        final PsiDirectory psiElementsDirectory = PsiManager.getInstance(project).findDirectory( elementsFolder );
        return psiElementsDirectory.getFiles();
    }

    //------------------------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public PsiElement resolve() {
        // Linear scan where the first match wins: the name "Foo" matches Foo.groovy, and if
        // Foo.txt is also there, whichever is listed first is returned.
        if ( elementName != null ) {
            for ( PsiFile elementFile : getElementFiles() ) {
                if ( elementName.equals( elementFile.getVirtualFile().getNameWithoutExtension() ) ) {
                    // Wrapping the file in a resolve result and calling getElement hands back that
                    // same file.
                    return new PsiElementResolveResult( elementFile ).getElement();
                }
            }
        }

        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------

    @NotNull
    @Override
    public Object[] getVariants() {
        final List<LookupElement> variants = new ArrayList<>();

        final VirtualFile containingFile = getContainingFile();

        for ( PsiFile elementFile : getElementFiles() ) {
            // Skips the file that holds the reference so it does not offer itself.
            if  ( elementFile.getVirtualFile() != containingFile ) {
                final String getElementName = LogicSerializerIdea.getElementNameFromFile( elementFile.getVirtualFile() );
                LookupElementBuilder lookupElementBuilder = LookupElementBuilder.create( getElementName ).withIcon( elementFile.getIcon( 0 ) );
                if ( elementFile instanceof GroovyFile ) {
                    // Only a class reference return type yields type text; for example, a script
                    // inferred to return a Map shows "Map", while other inferred types show
                    // nothing.
                    final PsiType returnType = ( (GroovyFile)elementFile ).getInferredScriptReturnType();
                    if ( returnType instanceof PsiClassReferenceType ) {
                        lookupElementBuilder = lookupElementBuilder.withTypeText( ( (PsiClassReferenceType)returnType ).getClassName() );
                    }
                }
                variants.add( lookupElementBuilder );
            }
        }

        return variants.toArray();
    }

    //------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------

}

//----------------------------------------------------------------------------------------------------------------------
