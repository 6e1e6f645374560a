/*
 * Offers saved flex chart template names as completion variants for a string literal. The names
 * are fetched once per module from the "flexChartTemplates" setting and kept in a static map
 * shared by all instances.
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

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.restapiclient.api.ConfigurationApi;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PfxFlexChartTemplateReference extends PfxAbstractReference {
    /**
     * Shared across every instance, keyed by module, and filled lazily by getVariants; later calls
     * for the same module reuse the stored list.
     */
    protected static Map<Module, List<LookupElement>> variantsMap = new HashMap<>();

    public PfxFlexChartTemplateReference(@NotNull PsiElement element) {
        super(element);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        Module module = getModule();
        if (module == null) return new Object[0];
        // An empty list from a failed fetch is stored too, so the fetch is not repeated for that
        // module.
        if (variantsMap.get(module) == null) {
            variantsMap.put(module, fetchVariants());
        }
        return variantsMap.get(module).toArray();
    }

    public @NotNull List<LookupElement> fetchVariants() {
        ArrayList<LookupElement> variants = new ArrayList<>();
        try {
            // The setting is read as a map whose keys become the variants. Any exception,
            // including a failed cast, leaves whatever was added before it.
            BaseMap templateMap = (BaseMap) ConfigurationApi.fetchSettingAsMap(getClient(), "flexChartTemplates");
            for (String item : templateMap.keySet()) {
                variants.add(LookupElementBuilder.create(item).withIcon(PFXIcons.SAVED_CHARTS));
            }
        } catch (Exception e) {
        }
        return variants;
    }

}
