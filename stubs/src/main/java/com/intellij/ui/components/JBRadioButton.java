// Stand-in of the IntelliJ Platform API: com.intellij.ui.components.JBRadioButton.
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
    public JBRadioButton() { }

    public JBRadioButton(String text) { super(text); }

    public JBRadioButton(String text, boolean selected) { super(text, selected); }
}
