// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock, with only the members the plug-in uses.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks;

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
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public interface GrClosableBlock extends GrExpression {
}
