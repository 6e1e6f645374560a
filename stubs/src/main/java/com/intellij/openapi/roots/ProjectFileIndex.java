// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ProjectFileIndex: a file belongs to the module whose content root holds it.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

public interface ProjectFileIndex extends FileIndex {
    static ProjectFileIndex getInstance(Project project) { return SERVICE.getInstance(project); }

    Module getModuleForFile(VirtualFile file);

    class SERVICE {
        public static ProjectFileIndex getInstance(Project project) {
            return new ProjectFileIndex() {
                @Override
                public Module getModuleForFile(VirtualFile file) {
                    if (file == null) return null;
                    // The first module in order with a content root above the file wins; with
                    // nested roots the platform picks the innermost instead.
                    for (Module m : ModuleManager.getInstance(project).getModules()) {
                        for (VirtualFile root : ModuleRootManager.getInstance(m).getContentRoots()) {
                            if (VfsUtilCore.isAncestor(root, file, false)) return m;
                        }
                    }
                    return null;
                }

                @Override
                public boolean isInContent(VirtualFile file) { return getModuleForFile(file) != null; }
            };
        }
    }
}
