// Stand-in of the IntelliJ Platform API: com.intellij.facet.Facet.
package com.intellij.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public class Facet<C extends FacetConfiguration> extends UserDataHolderBase implements Disposable {
    private final FacetType facetType;
    private final Module module;
    private final String name;
    private final C configuration;
    private final Facet underlyingFacet;

    public Facet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
        this.facetType = facetType;
        this.module = module;
        this.name = name;
        this.configuration = configuration;
        this.underlyingFacet = underlyingFacet;
    }

    public FacetType getType() { return facetType; }
    public Module getModule() { return module; }
    public String getName() { return name; }
    public C getConfiguration() { return configuration; }
    public Facet getUnderlyingFacet() { return underlyingFacet; }

    @Override
    public void dispose() { }
}
