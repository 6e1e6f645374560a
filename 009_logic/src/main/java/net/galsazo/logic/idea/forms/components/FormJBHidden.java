/*
 * A disabled text field that shows a parameter value and registers no data listeners.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.event.ActionListener;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.jetbrains.annotations.NotNull;

public class FormJBHidden extends FormJBTextField {
    public FormJBHidden(@NotNull ContextParameterIdea parameter) {
        super(parameter);
        setEnabled(false);
    }

    /**
     * Drops the listener, so changes to this field never notify the form.
     */
    @Override
    public void addDataListener(ActionListener listener) {
        // nothing to listen
    }
}
