// Stand-in of the IntelliJ Platform API: com.intellij.execution.configurations.RunConfigurationBase.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class RunConfigurationBase implements RunConfiguration {
    private final Project project;
    private final ConfigurationFactory factory;
    private String name;

    protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        this.project = project;
        this.factory = factory;
        this.name = name;
    }

    public Project getProject() { return project; }
    @Override public ConfigurationFactory getFactory() { return factory; }
    @Override public String getName() { return name; }
    @Override public void setName(String name) { this.name = name; }
    @Override public String toString() { return getClass().getSimpleName() + " '" + name + "'"; }
}
