/*
 * Multi-line editor pane used as a string form input, with the same trimToNull handling as the
 * text field: blank content reads back as null unless trimToNull is cleared.
 */
package net.galsazo.logic.idea.ui.forms.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JEditorPane;

import org.apache.commons.lang3.StringUtils;

public class FormJEditorPane extends JEditorPane implements FormComponent<String, String> {

    protected boolean trimToNull = true;

    public void setData(String data) {
        checkMandatory(data);
        setText(data);
    }

    public String getData() {
        return trimToNull ? StringUtils.trimToNull(getText()) : getText();
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // JEditorPane has no action events of its own, so the listener is called on focus loss
        // instead, once per registration.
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
}
