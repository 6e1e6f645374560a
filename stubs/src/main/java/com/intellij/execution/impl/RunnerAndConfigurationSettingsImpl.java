// Stand-in of the IntelliJ Platform API: com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;

public class RunnerAndConfigurationSettingsImpl implements RunnerAndConfigurationSettings {
    private final RunManagerImpl manager;
    private final RunConfiguration configuration;
    private final boolean template;

    public RunnerAndConfigurationSettingsImpl(RunManagerImpl manager, RunConfiguration configuration, boolean isTemplate) {
        this.manager = manager;
        this.configuration = configuration;
        this.template = isTemplate;
    }

    @Override public RunConfiguration getConfiguration() { return configuration; }
    @Override public String getName() { return configuration.getName(); }
    @Override public void setName(String name) { configuration.setName(name); }
    public boolean isTemplate() { return template; }
}
