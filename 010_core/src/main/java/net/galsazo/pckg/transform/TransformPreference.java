package net.galsazo.pckg.transform;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;
import net.galsazo.pckg.processing.filter.ItemFilter;

/**
 * Preferences: {@code Preference/<preferenceType>/<uniqueName>.json}.
 */
public final class TransformPreference {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("Preference", "PREF", Layout.JSON, "preferenceType", "uniqueName") {
        /**
         * The preferences of an object: those whose preference type names the object's key (e.g. a pricing
         * parameter's uniqueName); a preference itself selects the one with its key.
         */
        @Override
        public ItemFilter itemFilter(ObjectNode node) {
            // Objects of other types carry no preferenceType and fall through to the lookup by
            // their own key.
            if (node != null && node.has("preferenceType")) {
                return super.itemFilter(node);
            }
            // The key falls back from uniqueName to name; with neither, or a null node, it is null
            // and nothing matches.
            String key = node == null ? null : node.path("uniqueName").asText(node.path("name").asText(null));
            // Substring test: key "Margin" also matches a preferenceType "MarginByRegion".
            return item -> key != null && item.path("preferenceType").asText("").contains(key);
        }
    };

    private TransformPreference() {
    }
}
