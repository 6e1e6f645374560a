/*
 * Text field holding a date as ISO text that counts as a value only when it parses. The
 * constructor takes the name and initial value from the parameter and installs doValidate, so bad
 * input is flagged to the user while getData silently turns the same input into null.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ValidationInfo;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormDateField extends FormJBTextField {

    protected boolean trimToNull = true;

    public FormDateField(@NotNull ContextParameterIdea param) {
        super();
        setName(param.getName());
        installValidator(this::doValidate);
        setData(param.getValue());
    }

    @Override
    public Object getData() {
        final String text = getText();
        try {
            if (StringUtils.isEmpty(text)) {
                return null;
            } else {
                // Parsing only checks the yyyy-MM-dd form; the parsed LocalDate is discarded and
                // the original text is returned.
                LocalDate.parse(text);
                return text;
            }
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public ValidationInfo doValidate() {
        final String text = getText();
        try {
            // Empty text is accepted as no value, so only non-empty text that fails to parse
            // produces the error below.
            if (StringUtils.isEmpty(text)) {
                return null;
            } else {
                LocalDate.parse(text);
                return null;
            }
        } catch (DateTimeParseException e) {
            return new ValidationInfo("Date must be in yyyy-MM-dd", this);
        }
    }
}
