/*
 * A multi-line text field whose data is its text, trimmed to null by default. Data listeners fire
 * when focus is lost, unless a ComponentValidator attached to the area currently reports a
 * problem.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.ui.components.JBTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormJBTextArea extends JBTextArea implements FormComponent, Disposable {
    /**
     * When true, blank text reads as null and other text is trimmed.
     */
    protected boolean trimToNull = true;

    public FormJBTextArea() {

    }

    public FormJBTextArea(String name) {
        setName(name);
    }

    public FormJBTextArea(@NotNull ContextParameterIdea param) {
        super();
        setName(param.getName());
        setData(param.getValue());
    }

    @Override
    public void setData(Object data) {
        checkMandatory(data);
        // A null value clears the text; other values show their toString.
        setText(data == null ? null : data.toString());
    }

    @Override
    public Object getData() {
        // With trimming on, "  " gives null and " a " gives "a"; with it off the raw text is
        // returned.
        return trimToNull ? StringUtils.trimToNull(getText()) : getText();
    }

    @Override
    public void addDataListener(ActionListener listener) {
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // A mutable holder is needed because the lambda below can't assign a local
                // variable.
                AtomicBoolean valid = new AtomicBoolean(true);
                // An area with no validator stays valid, so its listeners always fire.
                ComponentValidator.getInstance(FormJBTextArea.this).ifPresent(v -> valid.set(v.getValidationInfo() == null));
                if (valid.get()) {
                    listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, null));
                }
            }
        });
    }

    @Override
    public void removeDataListener(ActionListener listener) {
    }

    public boolean isTrimToNull() {
        return trimToNull;
    }

    public void setTrimToNull(boolean trimToNull) {
        this.trimToNull = trimToNull;
    }

    @Override
    public void dispose() {
        // nothing to dispose
    }
}
