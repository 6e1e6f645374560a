// Stand-in of the IntelliJ Platform API: com.intellij.xdebugger.impl.ui.DebuggerUIUtil, with only the members the plug-in uses.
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
import com.intellij.openapi.editor.colors.EditorColorsScheme;

public class DebuggerUIUtil {
    protected DebuggerUIUtil() { }
    /** The editor colour scheme (one global scheme here, whatever the component). */
    public static EditorColorsScheme getColorScheme(JComponent p0) { return com.intellij.openapi.editor.colors.EditorColorsManager.getInstance().getGlobalScheme(); }
}
