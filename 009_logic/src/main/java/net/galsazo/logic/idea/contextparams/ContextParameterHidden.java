/*
 * Shows a parameter's value in a disabled text field with a gray label, so the user can see it but
 * not edit it. The value reported back is always the stored value, never the field's text, and
 * listeners are ignored because the field cannot change.
 */
package net.galsazo.logic.idea.contextparams;

import com.intellij.ui.JBColor;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.galsazo.logic.core.model.ContextParameter;

import org.jetbrains.annotations.NotNull;

public class ContextParameterHidden extends ContextParameterIdea<JTextField> {
    public ContextParameterHidden(@NotNull ContextParameter parameter) {
        super(parameter);
    }

    @Override
    public void createComponent() {
        component = new JTextField();
        component.setName(name);
        component.setEnabled(false);
        // A null value leaves the field blank; other values are shown with toString.
        component.setText(value == null ? null : value.toString());
        // Only the width is fixed at 150 pixels; the height stays the text field's own preferred
        // height.
        component.setPreferredSize(new Dimension(150, component.getPreferredSize().height));
    }

    @Override
    public Object getComponentValue() {
        // The text field is disabled, so the stored value is returned unchanged instead of being
        // read from the field.
        return value;
    }

    @Override
    public JLabel createParameterLabel() {
        JLabel parameterLabel = super.createParameterLabel();
        parameterLabel.setForeground(JBColor.GRAY);
        return parameterLabel;
    }

    @Override
    public void addActionListener(ActionListener listener) {
    }
}
