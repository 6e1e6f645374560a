/*
 * Completes datamart names from the metadata cache. Regular datamarts come first, under their
 * unique name. Simulation datamarts follow, under the simulation type code's short name, a dot and
 * their unique name. All entries use the datamart icon and show the label as type text.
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

public class PfxDataMartReference extends PfxAbstractReference {

    //------------------------------------------------------------------------------------------------------------------

    public PfxDataMartReference(@NotNull final PsiElement element) {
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

        // A single try covers both loops, so a failure while reading regular datamarts also skips
        // the simulation ones. Entries added before the failure are still returned.
        try {
            final List<BaseMap> datasources = metadataCache.getMetasDatamart( TypeCode.DMDATAMART );
            for ( BaseMap datasource : datasources ) {
                variants.add( LookupElementBuilder.create( datasource.getStringValue( "uniqueName" ) ).withIcon( PFXIcons.DATAMART )
                                      .withTypeText( datasource.getStringValue( "label" ) ) );
            }

            final List<BaseMap> simulations = metadataCache.getMetasDatamart( TypeCode.DMSIMDATAMART );
            for ( BaseMap datasource : simulations ) {
                // The prefix keeps simulation names apart from regular ones: a unique name "Sales"
                // is offered as the short name followed by ".Sales".
                variants.add( LookupElementBuilder.create( TypeCode.DMSIMDATAMART.getShortName() + "." + datasource.getStringValue( "uniqueName" ) ).withIcon( PFXIcons.DATAMART )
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
