/*
 * Supplies code-completion entries for customer extension names, read from the metadata cache that
 * the base reference provides. Each extension key becomes one lookup entry with the customer
 * extensions icon, and its type text is built from "CX" and the extension's numberOfAttributes
 * value.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PfxCustomerExtensionReference extends PfxAbstractReference {

    //------------------------------------------------------------------------------------------------------------------

    public PfxCustomerExtensionReference(@NotNull final PsiElement element) {
       super(element);
    }

    //------------------------------------------------------------------------------------------------------------------

    @Override
    @NotNull
    public Object[] getVariants() {

        final MetadataCache metadataCache = getMetadataCache();
        // Without a metadata cache there is nothing to list, so completion gets an empty array
        // instead of an error.
        if (metadataCache == null) {
            return LookupElement.EMPTY_ARRAY;
        }

        final List<LookupElement> variants = new ArrayList<>();

        // Any exception while reading the extensions is swallowed, so entries added before the
        // failure are still returned.
        try {
            final Map<String, BaseMap> cxs = metadataCache.getObjectExtensions( TypeCode.CUSTOMEREXTENSION );
            for ( Map.Entry<String, BaseMap> cx : cxs.entrySet() ) {
                // The key is the text that gets inserted, and the type text only labels it; for
                // example, a numberOfAttributes value of 6 shows as "CX6".
                variants.add( LookupElementBuilder.create( cx.getKey() ).withIcon( PFXIcons.CUSTOMER_EXTENSIONS )
                                      .withTypeText( "CX" + cx.getValue().get( "numberOfAttributes" ) ) );
            }
        }
        catch ( Exception e ) {
            // Nothing
        }

        return variants.toArray();
    }

    //------------------------------------------------------------------------------------------------------------------

}

//----------------------------------------------------------------------------------------------------------------------
