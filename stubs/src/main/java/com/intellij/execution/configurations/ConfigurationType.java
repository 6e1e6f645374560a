// Stand-in of the IntelliJ Platform API: com.intellij.execution.configurations.ConfigurationType, with only the members the plug-in uses.
package com.intellij.execution.configurations;

import javax.swing.Icon;

public interface ConfigurationType {
    ConfigurationFactory[] getConfigurationFactories();
    String getConfigurationTypeDescription();
    String getDisplayName();
    Icon getIcon();
    String getId();
}
