/*
 * Offers a fixed completion list of the two row set names "source" and "target", without reading
 * metadata or calling the server.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class PfxDatamartRowSetReference extends PfxAbstractReference {

    //------------------------------------------------------------------------------------------------------------------

    public PfxDatamartRowSetReference(@NotNull final PsiElement element) {
       super(element);
    }

    //------------------------------------------------------------------------------------------------------------------

    @Override
    @NotNull
    public Object[] getVariants() {
       // A new array is built on each call, with no icons or type text.
       return new LookupElement[] {
            LookupElementBuilder.create("source"),
            LookupElementBuilder.create("target")
        };
    }

    //------------------------------------------------------------------------------------------------------------------

}
