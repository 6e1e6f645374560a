// Stand-in of the IntelliJ Platform API: com.intellij.execution.configurations.RunConfiguration.
package com.intellij.execution.configurations;

public interface RunConfiguration extends RunProfile, Cloneable {
    ConfigurationFactory getFactory();

    void setName(String name);
}
