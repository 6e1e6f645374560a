// Stand-in of the IntelliJ Platform API: com.intellij.navigation.ChooseByNameContributor, with only the members the plug-in uses.
package com.intellij.navigation;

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

public interface ChooseByNameContributor {
    NavigationItem[] getItemsByName(String p0, String p1, Project p2, boolean p3);
    String[] getNames(Project p0, boolean p1);
}
