// Stand-in of the IntelliJ Platform API: com.intellij.psi.scope.PsiScopeProcessor, with only the members the plug-in uses.
package com.intellij.psi.scope;

import com.intellij.openapi.util.Key;

public interface PsiScopeProcessor {
    <T> T getHint(Key<T> hintKey);
}
