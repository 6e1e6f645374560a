/*
 * Text field form component that exchanges its content as a string, trimmed to null by default,
 * and reports edits to listeners when it loses focus. An optional ComponentValidator, installed
 * through installValidator or installValidatorMandatory, is re-run whenever setData changes the
 * value. The same validator also gates the focus-lost notification: listeners hear about an update
 * only when no validator is installed or it returns no ValidationInfo.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormJBTextField extends JBTextField implements FormComponent, Disposable {
    protected boolean trimToNull = true;

    public FormJBTextField() {
    }

    public FormJBTextField(String name) {
        setName(name);
    }
    /**
     * Names the field after the parameter and loads the parameter's value through setData.
     */
    public FormJBTextField(@NotNull ContextParameterIdea param) {
        setName(param.getName());
        setData(param.getValue());
    }

    @Override
    public void setData(Object data) {
        checkMandatory(data);
        setText(data == null ? null : data.toString());
        ComponentValidator.getInstance(this).ifPresent(v -> v.revalidate());    // re-run the validator for the new value
    }

    @Override
    public Object getData() {
        // With trimToNull on, whitespace-only text reads as null and " ab " reads as "ab"; with it
        // off the raw text is returned.
        return trimToNull ? StringUtils.trimToNull(getText()) : getText();
    }

    @Override
    public void addDataListener(ActionListener listener) {
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // check if the field is valid. if not, don't report the data update
                AtomicBoolean valid = new AtomicBoolean(true);
                ComponentValidator.getInstance(FormJBTextField.this).ifPresent(v -> valid.set(v.getValidationInfo() == null));
                if (valid.get()) {
                    listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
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

    /**
     * The same supplier drives both regular and focus validation, so the error shown and the
     * listener gate in addDataListener agree.
     */
    public void installValidator(Supplier<? extends ValidationInfo> validateMethod) {
        new ComponentValidator(this)
                .withValidator(validateMethod)
                .withFocusValidator(validateMethod)
                .installOn(this);
    }

    public void installValidatorMandatory() {
        installValidator(this::doValidateMandatory);
    }

    protected ValidationInfo doValidateMandatory() {
        String data = (String) getData();
        // Disabled fields never fail. Because getData trims by default, whitespace-only text
        // counts as empty; with trimToNull off, "  " passes.
        if (isEnabled() && StringUtils.isEmpty(data)) {
            return new ValidationInfo("Field is mandatory, must have a value", this);
        }
        return null;
    }

    @Override
    public void dispose() {
    }
}
