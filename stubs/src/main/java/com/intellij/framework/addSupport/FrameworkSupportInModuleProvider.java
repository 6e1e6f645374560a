// Stand-in of the IntelliJ Platform API: com.intellij.framework.addSupport.FrameworkSupportInModuleProvider, with only the members the plug-in uses.
package com.intellij.framework.addSupport;

import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.io.*;
import java.net.*;
import java.nio.file.Path;
import java.lang.ref.Reference;
import javax.swing.*;
import javax.swing.border.Border;
import javax.swing.event.*;
import javax.swing.table.*;
import javax.swing.tree.*;
import java.awt.*;
import java.awt.event.*;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import java.util.function.Supplier;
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
