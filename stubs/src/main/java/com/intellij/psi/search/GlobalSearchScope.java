// Stand-in of the IntelliJ Platform API: com.intellij.psi.search.GlobalSearchScope.
package com.intellij.psi.search;

public abstract class GlobalSearchScope {
    public static final GlobalSearchScope EVERYTHING = new GlobalSearchScope() { };
}
