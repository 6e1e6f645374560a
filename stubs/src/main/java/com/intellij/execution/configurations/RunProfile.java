// Stand-in of the IntelliJ Platform API: com.intellij.execution.configurations.RunProfile.
package com.intellij.execution.configurations;

public interface RunProfile {
    String getName();
}
