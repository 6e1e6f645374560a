// Stand-in of the IntelliJ Platform API: com.intellij.ui.components.JBTextArea.
package com.intellij.ui.components;

import com.intellij.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;

import javax.swing.JTextArea;

public class JBTextArea extends JTextArea implements ComponentWithEmptyText {
    private final StatusText emptyText = new StatusText(this);

    public JBTextArea() { }

    public JBTextArea(String text) { super(text); }

    public JBTextArea(int rows, int columns) { super(rows, columns); }

    @Override
    public StatusText getEmptyText() { return emptyText; }
}
