// Stand-in of the IntelliJ Platform API: com.intellij.openapi.options.Configurable (with the older isModified helpers).
package com.intellij.openapi.options;

import com.intellij.ide.ui.UINumericRange;

import javax.swing.JTextField;

public interface Configurable extends UnnamedConfigurable {
    String getDisplayName();

    default boolean isModified(JTextField textField, String value) { return !textField.getText().equals(value); }

    default boolean isModified(JTextField textField, int value, UINumericRange range) {
        try {
            return range.fit(Integer.parseInt(textField.getText().trim())) != value;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
