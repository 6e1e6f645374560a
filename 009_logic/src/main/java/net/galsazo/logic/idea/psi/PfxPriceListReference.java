/*
 * Completes price list labels fetched from the server. The list is cached per module in a static
 * map, so the server is queried once per module and later calls reuse the result.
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

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.restapiclient.api.GeneralApi;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PfxPriceListReference extends PfxAbstractReference {
    protected static Map<Module, List<LookupElement>> variantsMap = new HashMap<>();

    public PfxPriceListReference(@NotNull PsiElement element) {
        super(element);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        Module module = getModule();
        // With no module there is nothing to key the cache on, so an empty array is returned.
        if (module == null) return new Object[0];
        // An empty list from a failed or empty fetch is cached as well and is not fetched again.
        if (variantsMap.get(module) == null) {
            variantsMap.put(module, fetchVariants(module));
        }
        return variantsMap.get(module).toArray();
    }

    public @NotNull List<LookupElement> fetchVariants(Module module) {
        List<LookupElement> variants = new ArrayList<>();
        try {
            // Fetches all price list objects by the type's short name; entries without a label are
            // skipped below.
            List<BaseMap> pricelists = GeneralApi.fetch(getClient(), TypeCode.PRICELIST.getShortName());
            for (BaseMap pricelist : pricelists) {
                if (pricelist.getStringValue("label") != null) {
                    variants.add(LookupElementBuilder.create(pricelist.getStringValue("label")).withIcon(PFXIcons.PRICE_LIST));
                }
            }
        } catch (Exception e) {
        }
        // After an exception the partial list is returned, and getVariants caches it.
        return variants;
    }

}
