// Stand-in of the IntelliJ Platform API: com.intellij.framework.FrameworkTypeEx.
package com.intellij.framework;

import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class FrameworkTypeEx extends FrameworkType {
    public static final ExtensionPointName<FrameworkTypeEx> EP_NAME = ExtensionPointName.create("com.intellij.framework.type");

    protected FrameworkTypeEx(String id) { super(id); }

    public abstract FrameworkSupportInModuleProvider createProvider();
}
