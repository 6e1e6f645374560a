// Stand-in of the IntelliJ Platform API: com.intellij.execution.CommonProgramRunConfigurationParameters.
package com.intellij.execution;

public interface CommonProgramRunConfigurationParameters {
    void setProgramParameters(String value);

    String getProgramParameters();
}
