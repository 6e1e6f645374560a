// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.impl.synthetic.GrLightVariable, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.impl.synthetic;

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
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.light.LightElement;

public class GrLightVariable extends LightElement implements PsiVariable {
    public GrLightVariable(PsiManager p0, String p1, String p2, List<PsiElement> p3, PsiElement p4) { }
    protected GrLightVariable() { }
}
