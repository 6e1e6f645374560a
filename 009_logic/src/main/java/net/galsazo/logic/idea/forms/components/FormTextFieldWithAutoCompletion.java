/*
 * Auto-completing text field used as a form component. In text mode it reads its content back
 * trimmed to null by default. In numeric mode it parses the content as a Long and ignores
 * trimToNull. setData re-runs any installed validator, while listeners are notified on every focus
 * loss without consulting it.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormTextFieldWithAutoCompletion<T> extends TextFieldWithAutoCompletion implements FormComponent {
    protected boolean numeric = false;
    protected boolean trimToNull = true;

    public FormTextFieldWithAutoCompletion(@Nullable Project project, @NotNull TextFieldWithAutoCompletionListProvider<T> provider, boolean showCompletionHint) {
        super(project, provider, showCompletionHint, null);
    }

    @Override
    public void setData(Object data) {
        checkMandatory(data);
        setText(data == null ? null : data.toString());
        ComponentValidator.getInstance(this).ifPresent(v -> v.revalidate());    // re-run the validator for the new value
    }

    @Override
    public Object getData() {
        if (numeric) {
            String text = getText();
            return getNumericValue(text);
        } else {
            return trimToNull ? StringUtils.trimToNull(getText()) : getText();
        }
    }

    public Number getNumericValue(String value) {
        try {
            // Long.valueOf neither trims nor accepts decimals, so "42" gives 42, while " 42",
            // "4.5" and "abc" give null, as does empty text.
            if (StringUtils.isEmpty(value)) {
                return null;
            }
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void addDataListener(ActionListener listener) {
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }

    @Override
    public void removeDataListener(ActionListener listener) {
    }

    /**
     * Switches getData between returning a Number and a string; setData is unaffected and always
     * writes the value's toString.
     */
    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public boolean isTrimToNull() {
        return trimToNull;
    }

    public void setTrimToNull(boolean trimToNull) {
        this.trimToNull = trimToNull;
    }
}
