// Stand-in of the IntelliJ Platform API: com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable, with only the members the plug-in uses.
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
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;

public abstract class FrameworkSupportInModuleConfigurable implements Disposable {
    @Override
    public void dispose() { }

    public FrameworkSupportInModuleConfigurable() { }
    public abstract void addSupport(Module p0, ModifiableRootModel p1, ModifiableModelsProvider p2);
    public abstract JComponent createComponent();
}
