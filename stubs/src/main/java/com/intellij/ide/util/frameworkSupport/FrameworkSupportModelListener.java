// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.frameworkSupport.FrameworkSupportModelListener, with only the members the plug-in uses.
package com.intellij.ide.util.frameworkSupport;

import java.util.EventListener;

public interface FrameworkSupportModelListener extends EventListener {
    void frameworkSelected(FrameworkSupportProvider p0);
    void frameworkUnselected(FrameworkSupportProvider p0);
    default void wizardStepUpdated() { }
}
