// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ModifiableModelsProvider.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface ModifiableModelsProvider {
    ModifiableRootModel getModuleModifiableModel(Module module);

    void commitModuleModifiableModel(ModifiableRootModel model);
}
