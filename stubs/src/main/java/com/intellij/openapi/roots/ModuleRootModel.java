// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ModuleRootModel.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public interface ModuleRootModel {
    Module getModule();

    ContentEntry[] getContentEntries();

    VirtualFile[] getContentRoots();

    VirtualFile[] getSourceRoots();

    Module[] getModuleDependencies();
}
