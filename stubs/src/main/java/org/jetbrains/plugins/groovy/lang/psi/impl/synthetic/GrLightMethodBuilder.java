// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.impl.synthetic.GrLightMethodBuilder, with only the members the plug-in uses.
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
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightElement;

public class GrLightMethodBuilder extends LightElement implements PsiMethod {
    public GrLightMethodBuilder(PsiManager p0, String p1) { }
    protected GrLightMethodBuilder() { }
    public GrLightMethodBuilder addModifier(String p0) { return null; }
    public GrLightMethodBuilder addParameter(String p0, PsiType p1) { return null; }
    public GrLightMethodBuilder setBaseIcon(Icon p0) { return null; }
    public GrLightMethodBuilder setReturnType(PsiType p0) { return null; }
}
