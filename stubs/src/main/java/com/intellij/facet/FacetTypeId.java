// Stand-in of the IntelliJ Platform API: com.intellij.facet.FacetTypeId.
package com.intellij.facet;

public class FacetTypeId<F extends Facet> {
    private final String id;

    public FacetTypeId(String id) { this.id = id; }

    @Override
    public String toString() { return id; }
}
