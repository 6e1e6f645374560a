// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ModuleRootManager.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import standin.ide.ModuleRoots;

public abstract class ModuleRootManager implements ModuleRootModel {
    public static ModuleRootManager getInstance(Module module) { return ModuleRoots.of(module); }

    public abstract ModifiableRootModel getModifiableModel();
}
