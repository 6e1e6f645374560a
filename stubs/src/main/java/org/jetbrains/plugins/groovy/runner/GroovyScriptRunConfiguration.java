// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.runner.GroovyScriptRunConfiguration: a Groovy script and its parameters.
package org.jetbrains.plugins.groovy.runner;

import com.intellij.execution.CommonProgramRunConfigurationParameters;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.openapi.project.Project;

public class GroovyScriptRunConfiguration extends ModuleBasedConfiguration<Object, Object> implements CommonProgramRunConfigurationParameters {
    private String scriptPath;
    private String programParameters;

    public GroovyScriptRunConfiguration(String name, Project project, ConfigurationFactory factory) { super(name, project, factory); }

    public String getScriptPath() { return scriptPath; }
    /**
     * The path is only held in the field, and nothing checks that it names a file; the platform
     * configuration checks its script before a run.
     */
    public void setScriptPath(String path) { scriptPath = path; }
    @Override public String getProgramParameters() { return programParameters; }
    @Override public void setProgramParameters(String value) { programParameters = value; }
}
