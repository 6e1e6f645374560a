/*
 * Facet type marking Galsazo support in a module. Its ID is what
 * PFXSupportInModuleProvider.isSupportAlreadyAdded looks up, and the private constructor only logs
 * when an instance is built.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

class PFXFacet extends Facet {
    private static final Logger log = Logger.getInstance(PFXFacet.class);

    public static final FacetTypeId<PFXFacet> ID = new FacetTypeId("pfxFacet");

    private PFXFacet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name, @NotNull FacetConfiguration configuration, Facet underlyingFacet) {
        super(facetType, module, name, configuration, underlyingFacet);
        log.info("PFXFacet.PFXFacet");
    }
}
