/*
 * Lists a project's modules sorted by name, with the module named like the project moved to the
 * front. For project "app" with modules b, app and a, the result is app, a, b.
 */
package net.galsazo.logic.idea.platform;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public class PfxModuleManager {

    public static Module[] getSortedModules(@NotNull Project project) {
        Module[] allModules = ModuleManager.getInstance(project).getModules();
        Module parent = null;
        ArrayList<Module> moduleList = new ArrayList<>();
        for (Module module: allModules) {
            // Only the first module whose name matches the project becomes the parent; any later
            // match is sorted in with the rest.
            if (parent == null && module.getName().equals(project.getName())) {
                parent = module;
            }
            else {
                moduleList.add(module);
            }
        }
        moduleList.sort(Comparator.comparing(Module::getName));

        if (parent != null) {
            moduleList.add(0, parent);
        }
        return moduleList.toArray(new Module[0]);
    }

    public static Module[] getSortedModulesList(@NotNull Project project) {
        // Returns the same array as getSortedModules.
        return getSortedModules(project);
    }

}
