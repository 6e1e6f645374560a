// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.ComboBox.
package com.intellij.openapi.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
    public ComboBox() { }

    public ComboBox(E[] items) { super(items); }

    public ComboBox(ComboBoxModel<E> model) { super(model); }

    /**
     * Ignores width; the platform applies it.
     */
    public ComboBox(int width) { setPrototypeDisplayValue(null); }
}
