/*
 * Single-line text input. With trimToNull on by default, getData turns "  abc " into "abc" and
 * blank text into null.
 */
package net.galsazo.logic.idea.ui.forms.components;

import com.intellij.ui.components.JBTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import org.apache.commons.lang3.StringUtils;

public class FormJBTextField extends JBTextField implements FormComponent<String, String> {

    protected boolean trimToNull = true;

    @Override
    public void setData(String data) {
        checkMandatory(data);
        setText(data);
    }

    @Override
    public String getData() {
        return trimToNull ? StringUtils.trimToNull(getText()) : getText();
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Action listeners are mapped to focus loss, and Enter no longer reaches them. Each call
        // registers a new focus listener that, when focus leaves, sends an ACTION_PERFORMED event
        // with the field as source and a null command.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }

    @Override
    public void removeActionListener(ActionListener listener) {
    }

    public boolean isTrimToNull() {
        return trimToNull;
    }

    public void setTrimToNull(boolean trimToNull) {
        this.trimToNull = trimToNull;
    }

}
