// Stand-in of the IntelliJ Platform API: com.intellij.execution.RunManager.
package com.intellij.execution;

import java.util.List;

public abstract class RunManager {
    public abstract List<RunnerAndConfigurationSettings> getAllSettings();

    public abstract void addConfiguration(RunnerAndConfigurationSettings settings);
}
