// Stand-in of the IntelliJ Platform API: com.intellij.ui.components.JBCheckBox.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
    public JBCheckBox() { }

    public JBCheckBox(String text) { super(text); }

    public JBCheckBox(String text, boolean selected) { super(text, selected); }
}
