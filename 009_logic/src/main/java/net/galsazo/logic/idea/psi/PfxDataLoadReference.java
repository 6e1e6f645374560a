/*
 * Offers data load labels for completion, fetched from the server through DatamartApi with the
 * base reference's client. Results are cached per module in a static map: the first getVariants
 * call for a module runs fetchVariants and stores the list, and later calls reuse it. Data loads
 * added on the server afterwards are not seen while the cached entry stays.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.restapiclient.api.DatamartApi;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PfxDataLoadReference extends PfxAbstractReference {

    //------------------------------------------------------------------------------------------------------------------

    public PfxDataLoadReference(@NotNull final PsiElement element) {
        super(element);
    }

    //------------------------------------------------------------------------------------------------------------------

    protected static Map<Module, List<LookupElement>> variantsMap = new HashMap<>();

    @Override
    @NotNull
    public Object[] getVariants() {

        final Module module = getModule();
        // Without a module there is no cache key, so completion is empty.
        if ( module == null ) {
            return new Object[0];
        }

        if ( variantsMap.get( module ) == null ) {
            variantsMap.put( module, fetchVariants() );
        }

        return variantsMap.get( module ).toArray();
    }

    @NotNull
    public List<LookupElement> fetchVariants() {

        final ArrayList<LookupElement> variants = new ArrayList<>();

        try {
            // Exceptions from the fetch or the loop are swallowed, and whatever was collected is
            // returned.
            final List<BaseMap> dataLoads = DatamartApi.fetchDataloads( getClient() );
            for ( BaseMap dataLoad : dataLoads ) {
                // Only data loads with a label become entries. The target name is shown as tail
                // text and the type as type text.
                if ( dataLoad.get( "label" ) != null ) {
                    variants.add( LookupElementBuilder.create( dataLoad.getStringValue( "label" ) )
                                          .withTailText( " " + dataLoad.getStringValue( "targetName" ), true )
                                          .withTypeText( dataLoad.getStringValue( "type" ) ) );
                }
            }
        }
        catch ( Exception e ) {
            // Nothing
        }

        return variants;
    }

    //------------------------------------------------------------------------------------------------------------------

}
