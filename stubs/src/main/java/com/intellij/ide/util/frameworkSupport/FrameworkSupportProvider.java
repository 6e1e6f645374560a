// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.frameworkSupport.FrameworkSupportProvider, with only the members the plug-in uses.
package com.intellij.ide.util.frameworkSupport;

public abstract class FrameworkSupportProvider {
    protected FrameworkSupportProvider() { }
}
