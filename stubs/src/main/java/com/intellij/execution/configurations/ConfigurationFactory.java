// Stand-in of the IntelliJ Platform API: com.intellij.execution.configurations.ConfigurationFactory, with only the members the plug-in uses.
package com.intellij.execution.configurations;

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
import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
    public ConfigurationFactory(ConfigurationType p0) { }
    protected ConfigurationFactory() { }
    public abstract RunConfiguration createTemplateConfiguration(Project p0);
    public String getId() { return null; }
    public String getName() { return null; }
}
