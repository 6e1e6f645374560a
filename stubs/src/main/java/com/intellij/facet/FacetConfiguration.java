// Stand-in of the IntelliJ Platform API: com.intellij.facet.FacetConfiguration, with only the members the plug-in uses.
package com.intellij.facet;

public interface FacetConfiguration {
}
