// Stand-in of the IntelliJ Platform API: com.intellij.execution.configurations.ModuleBasedConfiguration.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ModuleBasedConfiguration<S, T> extends RunConfigurationBase {
    protected ModuleBasedConfiguration(String name, Project project, ConfigurationFactory factory) { super(project, factory, name); }
}
