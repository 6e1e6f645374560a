// Stand-in of the IntelliJ Platform API: com.intellij.openapi.module.ModuleUtilCore.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

public class ModuleUtilCore {
    public static final Key<Module> KEY_MODULE = new Key<>("Module");

    public static Module findModuleForFile(VirtualFile file, Project project) {
        return ProjectFileIndex.getInstance(project).getModuleForFile(file);
    }
}
