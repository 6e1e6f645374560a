// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.text.StringUtil, with only the members the plug-in uses.
package com.intellij.openapi.util.text;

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

public class StringUtil {
    protected StringUtil() { }
    public static boolean isEmpty(String p0) { return false; }
    public static int compare(String p0, String p1, boolean p2) { return 0; }
    public static boolean containsIgnoreCase(String p0, String p1) { return false; }
    public static String capitalize(String p0) { return null; }
    public static String capitalizeWords(String p0, boolean p1) { return null; }
}
