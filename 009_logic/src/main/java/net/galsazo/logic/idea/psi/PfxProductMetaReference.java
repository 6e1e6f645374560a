/*
 * Supplies code-completion variants for Product meta fields by walking the declared fields of the
 * Product class and matching each field name against the Product metadata from the cache that the
 * base reference provides. A field with a metadata record that has a fieldName gets a labelled
 * entry. Every field whose name does not start with "attribute" also gets a plain entry named
 * after the field. Without a cache no variants are offered.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import net.galsazo.domain.Product;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

/**
 * Completion and reference resolving for Product meta fields
 *
 */
public class PfxProductMetaReference extends PfxAbstractReference {

    public PfxProductMetaReference(@NotNull PsiElement element) {
        super(element);
    }

    @Override
    public @NotNull Object[] getVariants() {

        MetadataCache metadataCache = getMetadataCache();
        // No metadata cache means no completion, so an empty array is returned rather than plain
        // field names alone.
        if (metadataCache == null) return new LookupElement[0];

        ArrayList<LookupElement> variants = new ArrayList<>();
        try {
            // The metadata map is keyed by Product field name, so each declared field can be
            // looked up directly.
            Map<String, BaseMap> metaMap = metadataCache.getMetas(TypeCode.PRODUCT);

            // Add metafields
            // We compile a list of property names of the Product class to
            // be able to recognize unused custom attributes (not added to the
            // list of meta fields)
            for (Field field : Product.class.getDeclaredFields()) {
                BaseMap meta = metaMap.get(field.getName());
                if (meta != null) {
                    // The shown text is the metadata label, while the fieldName is added as a
                    // second lookup string and as tail text. For example, a field "attribute1"
                    // with label "Color" and fieldName "color" appears as "Color color" and also
                    // matches when the user types "color".
                    if (meta.get("fieldName") != null) {
                        variants.add(LookupElementBuilder.create(meta.get("label"))
                                .withIcon(PFXIcons.PRODUCTS)
                                .withTailText(" " + meta.getStringValue("fieldName"), true)
                                .withTypeText(FieldNode.getFieldTypeDescription(meta.getIntValue("fieldType").intValue()))
                                .withLookupString(meta.getStringValue("fieldName")));
                    }
                }

                // Add entity fields that are not custom attributes
                if (!field.getName().startsWith("attribute")) {
                    // A field with metadata whose name does not start with "attribute" is offered
                    // twice, once by label and once by its raw name.
                    variants.add(LookupElementBuilder.create(field.getName())
                            .withIcon(PFXIcons.PRODUCTS)
                            .withTypeText(field.getType().getSimpleName()));
                }
            }
        } catch (Exception e) {
        }

        // An exception anywhere in the loop stops collection, but the entries added before it are
        // still returned.
        return variants.toArray();
    }
}
