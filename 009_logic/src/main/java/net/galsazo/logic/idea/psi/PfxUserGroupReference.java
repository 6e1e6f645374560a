/*
 * Offers completion of user group unique names, fetched from the server through GeneralApi. The
 * results are kept per module in a static map, so the fetch runs at most once per module and later
 * completion requests reuse the stored list. Each entry shows the group's label as type text.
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
import net.galsazo.restapiclient.api.GeneralApi;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PfxUserGroupReference extends PfxAbstractReference {

    /**
     * Use static way to avoid repeated query every time completion requested.
     */
    protected static Map<Module, List<LookupElement>> variantsMap = new HashMap<>();

    public PfxUserGroupReference(@NotNull PsiElement element) {
        super(element);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        Module module = getModule();
        // Without a module there is no key for the map, so nothing is fetched or offered.
        if (module == null) return new Object[0];

        // Only a missing entry triggers a fetch, so any stored list, including an empty one, is
        // reused on later requests.
        if (variantsMap.get(module) == null) {
            variantsMap.put(module, fetchVariants());
        }

        return variantsMap.get(module).toArray();
    }

    public @NotNull List<LookupElement> fetchVariants() {
        ArrayList<LookupElement> variants = new ArrayList<>();

        try {
            List<BaseMap> userGroups = GeneralApi.fetch(getClient(), TypeCode.USERGROUP.getShortName());
            for (BaseMap userGroup : userGroups) {
                // Groups without a uniqueName are skipped because that value is the text inserted
                // on completion.
                if (userGroup.get("uniqueName") != null) {
                    variants.add(LookupElementBuilder.create(userGroup.getStringValue("uniqueName"))
                            .withTypeText(userGroup.getStringValue("label"))
                    );
                }
            }
        } catch (Exception e) {
        }

        // If the fetch or the iteration throws, the groups collected up to that point are
        // returned, possibly none.
        return variants;
    }
}
