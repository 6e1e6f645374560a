/*
 * Makes the metadata provider available as an IDE module component, which getInstance fetches from
 * the given module's registered components.
 */
package net.galsazo.logic.idea.metadata;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;

import net.galsazo.logic.core.MetadataProviderIdea;

/**
 * Module component providing metadata information
 */
public class MetadataComponent extends MetadataProviderIdea implements ModuleComponent {

    public static MetadataComponent getInstance(Module module) {
        return module.getComponent(MetadataComponent.class);
    }

}
