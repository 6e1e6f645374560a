/*
 * Edits a context parameter as a single-line text field, showing the value through toString and
 * reading it back as raw text. Constructors that take no input type use InputType.STRINGUSERENTRY
 * and pass null for any label or value left out.
 */
package net.galsazo.logic.idea.contextparams;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.model.ContextParameter;

import org.jetbrains.annotations.NotNull;

public class ContextParameterTextField extends ContextParameterIdea<JTextField> {

    public ContextParameterTextField(String name) {
        this(name, null);
    }

    public ContextParameterTextField(@NotNull ContextParameter parameter) {
        super(parameter);
    }

    public ContextParameterTextField(String name, String label) {
        this(name, label, null);
    }

    public ContextParameterTextField(String name, String label, Object value) {
        super(InputType.STRINGUSERENTRY, name, label, value);
    }

    public ContextParameterTextField(InputType inputType, String name) {
        super(inputType, name, null, null);
    }

    public ContextParameterTextField(InputType inputType, String name, String label, Object value) {
        super(inputType, name, label, value);
    }

    @Override
    public void createComponent() {
        component = new JTextField();
        component.setName(name);
        component.setText(value == null ? null : value.toString());
        // Keeps the field's natural height and fixes its width at 150.
        component.setPreferredSize(new Dimension(150, component.getPreferredSize().height));
    }

    @Override
    public Object getComponentValue() {
        return getComponent().getText();
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Each call adds a separate focus listener; the listener fires an ACTION_PERFORMED event
        // with a null command whenever focus leaves the field, whether or not the text changed.
        getComponent().addFocusListener(new FocusAdapter() {
                               @Override
                               public void focusLost(FocusEvent e) {
                                   listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
                               }
                           });
    }

}
