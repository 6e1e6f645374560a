package net.galsazo.logic.idea.metadata;

import com.intellij.openapi.module.Module;

/**
 * Access to the module's metadata; the metadata itself is kept by the module component
 * {@link MetadataComponent}.
 */
public class MetadataService {

    public static MetadataComponent getInstance(Module module) {
        return MetadataComponent.getInstance(module);
    }
}
