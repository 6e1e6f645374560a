// Stand-in of the IntelliJ Platform API: com.intellij.execution.impl.RunManagerImpl: the run configurations of a project.
package com.intellij.execution.impl;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

public class RunManagerImpl extends RunManager {
    private static final Key<RunManagerImpl> KEY = Key.create("standin.RunManager");
    private final List<RunnerAndConfigurationSettings> settings = new ArrayList<>();

    public static synchronized RunManagerImpl getInstanceImpl(Project project) {
        RunManagerImpl m = project.getUserData(KEY);
        if (m == null) {
            m = new RunManagerImpl();
            project.putUserData(KEY, m);
        }
        return m;
    }

    @Override public synchronized List<RunnerAndConfigurationSettings> getAllSettings() { return new ArrayList<>(settings); }
    /**
     * Keeps duplicates; the platform replaces one with the same ID.
     */
    @Override public synchronized void addConfiguration(RunnerAndConfigurationSettings s) { settings.add(s); }
}
