// Stand-in of the IntelliJ Platform API: com.intellij.ui.components.JBTextField.
package com.intellij.ui.components;

import com.intellij.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;

import javax.swing.JTextField;

public class JBTextField extends JTextField implements ComponentWithEmptyText {
    /**
     * Never painted in this stub, unlike the platform field.
     */
    private final StatusText emptyText = new StatusText(this);

    public JBTextField() { }

    public JBTextField(String text) { super(text); }

    public JBTextField(int columns) { super(columns); }

    @Override
    public StatusText getEmptyText() { return emptyText; }
}
