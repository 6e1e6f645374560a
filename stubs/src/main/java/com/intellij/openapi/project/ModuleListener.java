// Stand-in of the IntelliJ Platform API: com.intellij.openapi.project.ModuleListener (the older form of modulesRenamed, with com.intellij.util.Function).
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.Function;

import java.util.EventListener;
import java.util.List;

public interface ModuleListener extends EventListener {
    default void moduleAdded(Project project, Module module) { }

    default void moduleRemoved(Project project, Module module) { }

    default void modulesRenamed(Project project, List<Module> modules, Function<Module, String> oldNameProvider) { }
}
