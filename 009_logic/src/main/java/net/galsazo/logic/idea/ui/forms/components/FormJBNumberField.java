/*
 * Base for numeric text fields. setData shows any Number through its toString, and subclasses
 * parse the text back in getData.
 */
package net.galsazo.logic.idea.ui.forms.components;

import com.intellij.ui.components.JBTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public abstract class FormJBNumberField<T extends Number> extends JBTextField implements FormComponent<Number, T> {

    @Override
    public void setData(Number data) {
        checkMandatory(data);
        setText(data == null ? null : data.toString());
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // The listener fires when the field loses focus, not on Enter, because
        // super.addActionListener is never called. Each call adds another focus listener, so
        // adding one listener twice fires it twice.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
