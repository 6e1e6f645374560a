/*
 * A check box used as a form field: its data is a Boolean that maps to the selected state, and
 * data listeners are plain action listeners on the box.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.ui.components.JBCheckBox;

import java.awt.event.ActionListener;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.jetbrains.annotations.NotNull;

public class FormJBCheckBox extends JBCheckBox implements FormComponent {

    public FormJBCheckBox() {
    }

    public FormJBCheckBox(@NotNull String text) {
        super(text);
    }

    public FormJBCheckBox(@NotNull ContextParameterIdea param) {
        super();
        setName(param.getName());
        setData(param.getValue());
    }

    @Override
    public void setData(Object data) {
        // The mandatory check runs on the raw value before it is turned into a selection.
        checkMandatory(data);
        // Only Boolean.TRUE selects the box; null, false or a string such as "true" all leave it
        // unselected.
        setSelected(Boolean.TRUE.equals(data));
    }

    @Override
    public Boolean getData() {
        // Never null: an untouched box reports false.
        return isSelected();
    }

    @Override
    public void addDataListener(ActionListener listener) {
        this.addActionListener(listener);
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        this.removeActionListener(listener);
    }
}
