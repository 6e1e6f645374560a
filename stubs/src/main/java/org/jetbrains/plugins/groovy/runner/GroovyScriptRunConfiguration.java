// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.runner.GroovyScriptRunConfiguration, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.runner;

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
import com.intellij.execution.CommonProgramRunConfigurationParameters;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.openapi.project.Project;

public class GroovyScriptRunConfiguration extends ModuleBasedConfiguration<Object, Object> implements CommonProgramRunConfigurationParameters {
    public GroovyScriptRunConfiguration(String p0, Project p1, ConfigurationFactory p2) { }
    protected GroovyScriptRunConfiguration() { }
    public void setProgramParameters(String p0) { }
    public void setScriptPath(String p0) { }
}
