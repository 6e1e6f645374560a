// Stand-in of the IntelliJ Platform API: com.intellij.openapi.module.ModuleManager: the one module of the project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import standin.ide.Host;

public class ModuleManager {
    private final Project project;

    private ModuleManager(Project project) { this.project = project; }

    /**
     * Builds a new manager on each call, unlike the platform, which keeps one per project as a
     * service.
     */
    public static ModuleManager getInstance(Project project) { return new ModuleManager(project); }

    public Module[] getModules() {
        Module module = Host.module(project);
        return module == null ? new Module[0] : new Module[]{module};
    }

    public Module findModuleByName(String name) {
        for (Module m : getModules()) if (m.getName().equals(name)) return m;
        return null;
    }
}
