/*
 * Completes lookup table names from the metadata cache, showing each table's type and value type
 * beside the name. The list is rebuilt on each call and is empty when no metadata is available.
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

public class PfxLookupTableReference extends PfxAbstractReference {

    public PfxLookupTableReference(@NotNull PsiElement element) {
        super(element);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        MetadataCache metaCache = getMetadataCache();
        if (metaCache == null)
        {
            return new LookupElement[0];
        }

        List<LookupElement> variants = new ArrayList<>();
        try {
            Map<String, BaseMap> pxs = metaCache.getDataObjects(TypeCode.LOOKUPTABLE);
            for (BaseMap px : pxs.values()) {
                // Tables without a uniqueName are left out.
                if (px.get("uniqueName") != null) {
                    // The type text joins the table's type and valueType with a single space.
                    variants.add(
                            LookupElementBuilder.create(px.getStringValue("uniqueName")).withIcon(PFXIcons.PRICING_PARAMETERS)
                                    .withTypeText(px.getStringValue("type") + " " + px.getStringValue("valueType"))
                    );
                }

            }
        } catch (Exception e) {
        }
        // An exception while reading the metadata stops the loop, and the variants collected so
        // far are returned.
        return variants.toArray();
    }


}
