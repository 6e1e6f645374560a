/*
 * Supplies completion entries for customer fields by walking the declared fields of the Customer
 * class and matching each one against the customer metadata from the cache. A field whose metadata
 * carries a fieldName adds an entry keyed by its label, which can also be found by typing the
 * fieldName. A field whose name does not start with "attribute" adds a second entry under its own
 * Java name and Java type.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.domain.Customer;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PfxCustomerMetaReference extends PfxAbstractReference {

    //------------------------------------------------------------------------------------------------------------------

    public PfxCustomerMetaReference(@NotNull final PsiElement element) {
        super(element);
    }

    //------------------------------------------------------------------------------------------------------------------

    @Override
    @NotNull
    public Object[] getVariants() {

        final MetadataCache metadataCache = getMetadataCache();
        // Without a metadata cache no field can be matched, so an empty array is returned.
        if ( metadataCache == null ) {
            return LookupElement.EMPTY_ARRAY;
        }

        final List<LookupElement> variants = new ArrayList<>();

        // Exceptions during the walk are swallowed, so entries built before the failure are still
        // returned.
        try {
            final Map<String, BaseMap> metaMap =  metadataCache.getMetas( TypeCode.CUSTOMER );
            for ( Field field : Customer.class.getDeclaredFields() ) {
                // Metadata is keyed by the Java field name. A field with no metadata entry, or
                // whose entry lacks fieldName, gets no labelled entry.
                final BaseMap meta = metaMap.get( field.getName() );
                if ( meta!=null && meta.get( "fieldName" )!=null ) {
                    // The label is the shown lookup string and is cast to Object for the create
                    // overload that takes an object. The fieldName appears as grey tail text and
                    // is added as an extra lookup string, so typing either one matches. The
                    // numeric fieldType is turned into readable text by FieldNode.
                    variants.add( LookupElementBuilder.create( (Object) meta.get( "label" ) ).withIcon( PFXIcons.CUSTOMERS )
                                          .withTailText( " " + meta.getStringValue( "fieldName" ), true )
                                          .withTypeText( FieldNode.getFieldTypeDescription( meta.getIntValue( "fieldType" ) ) )
                                          .withLookupString( meta.getStringValue( "fieldName" ) ) );
                }
                // Fields named "attribute…" are offered only through their metadata label. Any
                // other field with metadata shows up twice: once by label and once by Java name.
                if ( !field.getName().startsWith( "attribute" ) ) {
                    variants.add( LookupElementBuilder.create( field.getName() ).withIcon( PFXIcons.CUSTOMERS )
                                          .withTypeText( field.getType().getSimpleName() ) );
                }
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
