// Stand-in of the IntelliJ Platform API: com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable, with only the members the plug-in uses.
package com.intellij.framework.addSupport;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import javax.swing.JComponent;

public abstract class FrameworkSupportInModuleConfigurable implements Disposable {
    @Override
    public void dispose() { }

    public FrameworkSupportInModuleConfigurable() { }
    public abstract void addSupport(Module p0, ModifiableRootModel p1, ModifiableModelsProvider p2);
    public abstract JComponent createComponent();
}
