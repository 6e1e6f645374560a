/*
 * Completes data source unique names from the datamart metadata held in the base reference's
 * cache. Each entry carries the data source icon and shows the data source's label as type text.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PfxDataSourceReference extends PfxAbstractReference {

    //------------------------------------------------------------------------------------------------------------------

    public PfxDataSourceReference(@NotNull final PsiElement element) {
       super(element);
    }

    //------------------------------------------------------------------------------------------------------------------

    @Override
    @NotNull
    public Object[] getVariants() {

        final MetadataCache metadataCache = getMetadataCache();
        // Without a metadata cache there is nothing to list, so an empty array is returned.
        if (metadataCache == null) {
            return LookupElement.EMPTY_ARRAY;
        }

        final List<LookupElement> variants = new ArrayList<>();

        // Exceptions are swallowed, and entries added before the failure are returned.
        try {
            final List<BaseMap> datasources = metadataCache.getMetasDatamart( TypeCode.DMDATASOURCE );
            for ( BaseMap datasource : datasources ) {
                // The unique name is what gets inserted; the label is only displayed beside it.
                variants.add( LookupElementBuilder.create( datasource.getStringValue( "uniqueName" ) ).withIcon( PFXIcons.DATASOURCE )
                                      .withTypeText( datasource.getStringValue( "label" ) ) );
            }
        }
        catch ( Exception e ) {
            // Nothing
        }

        return variants.toArray();
    }

    //------------------------------------------------------------------------------------------------------------------

}
