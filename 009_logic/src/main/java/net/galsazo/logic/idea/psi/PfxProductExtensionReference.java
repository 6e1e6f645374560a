/*
 * Completes product extension names from the metadata cache's object extensions. The list is
 * rebuilt on each call and is empty when no metadata is available.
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

public class PfxProductExtensionReference extends PfxAbstractReference {

    public PfxProductExtensionReference(@NotNull PsiElement element) {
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
            // The map keys are the extension names offered, and the values carry the attribute
            // count.
            Map<String, BaseMap> pxs = metaCache.getObjectExtensions(TypeCode.PRODUCTEXTENSION);
            for (Map.Entry<String, BaseMap> px : pxs.entrySet()) {
                // The type text is "PX" followed by numberOfAttributes, so an extension with 6
                // attributes shows "PX6".
                variants.add(
                        LookupElementBuilder.create(px.getKey()).withIcon(PFXIcons.PRODUCT_EXTENSIONS)
                                .withTypeText("PX" + px.getValue().get("numberOfAttributes"))
                );
            }
        } catch (Exception e) {
        }
        // An exception stops the loop, and the variants gathered so far are returned.
        return variants.toArray();
    }


}
