// Stand-in of the IntelliJ Platform API: com.intellij.openapi.options.UnnamedConfigurable.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface UnnamedConfigurable {
    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    default void reset() { }

    default void disposeUIResources() { }

    default JComponent getPreferredFocusedComponent() { return null; }
}
