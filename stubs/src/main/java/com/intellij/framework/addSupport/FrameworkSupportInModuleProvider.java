// Stand-in of the IntelliJ Platform API: com.intellij.framework.addSupport.FrameworkSupportInModuleProvider, with only the members the plug-in uses.
package com.intellij.framework.addSupport;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.roots.ui.configuration.FacetsProvider;

public abstract class FrameworkSupportInModuleProvider {
    public FrameworkSupportInModuleProvider() { }
    public abstract FrameworkSupportInModuleConfigurable createConfigurable(FrameworkSupportModel p0);
    public abstract FrameworkTypeEx getFrameworkType();
    public abstract boolean isEnabledForModuleType(ModuleType p0);
    public boolean isSupportAlreadyAdded(Module p0, FacetsProvider p1) { return false; }
}
