/*
 * Editor pane form component whose value is its text, read back trimmed to null by default, with
 * listeners notified on every focus loss.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JEditorPane;

import org.apache.commons.lang3.StringUtils;

public class FormJEditorPane extends JEditorPane implements FormComponent {
    protected boolean trimToNull = true;

    @Override
    public void setData(Object data) {
        // Routes non-string values through their toString form, so both overloads share the
        // mandatory check and setText.
        setData(data == null ? null : data.toString());
    }

    public void setData(String data) {
        checkMandatory(data);
        setText(data);
    }

    @Override
    public String getData() {
        return trimToNull ? StringUtils.trimToNull(getText()) : getText();
    }

    @Override
    public void addDataListener(ActionListener listener) {
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // There is no validation gate here, so the listener fires on each focus loss even
                // when the text is unchanged.
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }

    @Override
    public void removeDataListener(ActionListener listener) {
    }
}
