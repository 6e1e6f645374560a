// Stand-in of the IntelliJ Platform API: com.intellij.psi.scope.NameHint, with only the members the plug-in uses.
package com.intellij.psi.scope;

import com.intellij.openapi.util.Key;
import com.intellij.psi.ResolveState;

public interface NameHint {
    Key<NameHint> KEY = Key.create("KEY");
    String getName(ResolveState state);
}
