// Stand-in of the IntelliJ Platform API: com.intellij.ui.components.JBScrollPane.
package com.intellij.ui.components;

import javax.swing.JScrollPane;
import java.awt.Component;

public class JBScrollPane extends JScrollPane {
    public JBScrollPane() { }

    public JBScrollPane(Component view) { super(view); }

    public JBScrollPane(Component view, int vsbPolicy, int hsbPolicy) { super(view, vsbPolicy, hsbPolicy); }
}
