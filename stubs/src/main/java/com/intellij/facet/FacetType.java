// Stand-in of the IntelliJ Platform API: com.intellij.facet.FacetType, with only the members the plug-in uses.
package com.intellij.facet;

public abstract class FacetType<F extends Facet,C extends FacetConfiguration> {
    protected FacetType() { }
}
