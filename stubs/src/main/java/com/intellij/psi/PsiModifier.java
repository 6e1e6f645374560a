// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiModifier, with only the members the plug-in uses.
package com.intellij.psi;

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

public interface PsiModifier {
    String PUBLIC = "PUBLIC";
}
