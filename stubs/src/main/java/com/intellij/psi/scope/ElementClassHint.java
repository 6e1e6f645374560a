// Stand-in of the IntelliJ Platform API: com.intellij.psi.scope.ElementClassHint, with only the members the plug-in uses.
package com.intellij.psi.scope;

import com.intellij.openapi.util.Key;

public interface ElementClassHint {
    Key<ElementClassHint> KEY = Key.create("KEY");
    boolean shouldProcess(ElementClassHint.DeclarationKind kind);
    public enum DeclarationKind {
        FIELD, METHOD;
    }
}
