// Stand-in of the IntelliJ Platform API: com.intellij.execution.RunnerAndConfigurationSettings.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
    RunConfiguration getConfiguration();

    String getName();

    void setName(String name);
}
