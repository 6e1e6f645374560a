// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ui.configuration.FacetsProvider, with only the members the plug-in uses.
package com.intellij.openapi.roots.ui.configuration;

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
import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;

public interface FacetsProvider {
    default <F extends Facet> Collection<F> getFacetsByType(Module p0, FacetTypeId<F> p1) { return null; }
}
