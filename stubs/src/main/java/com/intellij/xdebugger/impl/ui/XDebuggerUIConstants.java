// Stand-in of the IntelliJ Platform API: com.intellij.xdebugger.impl.ui.XDebuggerUIConstants, with only the members the plug-in uses.
package com.intellij.xdebugger.impl.ui;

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
import com.intellij.ui.SimpleTextAttributes;

public class XDebuggerUIConstants {
    public static final SimpleTextAttributes TYPE_ATTRIBUTES = SimpleTextAttributes.REGULAR_ATTRIBUTES;
    public static final SimpleTextAttributes MODIFYING_VALUE_HIGHLIGHT_ATTRIBUTES = SimpleTextAttributes.REGULAR_ATTRIBUTES;
    public static final SimpleTextAttributes COLLECTING_DATA_HIGHLIGHT_ATTRIBUTES = SimpleTextAttributes.REGULAR_ATTRIBUTES;
    public static final SimpleTextAttributes VALUE_NAME_ATTRIBUTES = SimpleTextAttributes.REGULAR_ATTRIBUTES;
    protected XDebuggerUIConstants() { }
}
