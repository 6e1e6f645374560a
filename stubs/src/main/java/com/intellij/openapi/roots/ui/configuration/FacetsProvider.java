// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ui.configuration.FacetsProvider, with only the members the plug-in uses.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import java.util.Collection;

public interface FacetsProvider {
    <F extends Facet> Collection<F> getFacetsByType(Module module, FacetTypeId<F> type);
}
