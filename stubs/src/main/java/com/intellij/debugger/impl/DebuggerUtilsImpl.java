// Stand-in of the IntelliJ Platform API: com.intellij.debugger.impl.DebuggerUtilsImpl, with only the members the plug-in uses.
package com.intellij.debugger.impl;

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
import com.intellij.debugger.engine.DebugProcess;

public class DebuggerUtilsImpl {
    protected DebuggerUtilsImpl() { }
    public static boolean isRemote(DebugProcess p0) { return false; }
}
