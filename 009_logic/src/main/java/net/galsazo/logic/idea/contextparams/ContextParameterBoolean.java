/*
 * Checkbox parameter of boolean input type: createComponent builds a named JCheckBox,
 * getComponentValue returns its selected state, and listeners are told each time the box is
 * toggled.
 */
package net.galsazo.logic.idea.contextparams;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.model.ContextParameter;

import org.jetbrains.annotations.NotNull;

public class ContextParameterBoolean extends ContextParameterIdea<JCheckBox> {

    public ContextParameterBoolean(@NotNull String name, String label, Object defaultValue) {
        super(InputType.BOOLEANUSERENTRY, name, label, defaultValue);
    }

    public ContextParameterBoolean(@NotNull ContextParameter parameter) {
        super(parameter);
    }

    @Override
    public void createComponent() {
        component = new JCheckBox();
        component.setName(name);
        // The box is checked only when value is Boolean true; null, false or a non-Boolean such as
        // the string "true" leave it unchecked.
        if (value != null && value instanceof Boolean && ((Boolean) value).booleanValue()) {
            component.setSelected((Boolean) value);
        }
    }

    @Override
    public Object getComponentValue() {
        return getComponent().isSelected();
    }

    @Override
    public void addActionListener(ActionListener listener)  {
        getComponent().addActionListener(listener);
    }
}
