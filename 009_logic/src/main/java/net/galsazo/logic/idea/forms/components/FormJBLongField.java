/*
 * A text field whose data is a whole number. getData parses Integer first, then Long, and the
 * installed validator rejects text that Long cannot parse.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ValidationInfo;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.apache.commons.lang3.StringUtils;

public class FormJBLongField extends FormJBTextField {
    public FormJBLongField() {
        // Both constructors install the same validator, so the check is the same however the field
        // is built.
        installValidator(this::doValidate);
    }

    public FormJBLongField(ContextParameterIdea param) {
        super(param);
        installValidator(this::doValidate);
    }

    @Override
    public Number getData() {
        String text = getText();
        try {
            // The smallest type that fits is returned: "123" gives Integer 123, "3000000000" gives
            // Long, and "", "1.5" or "abc" give null.
            return Integer.parseInt(text);
        } catch (NumberFormatException intEx) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException longEx) {
                return null;
            }
        }
    }

    public ValidationInfo doValidate() {
        String text = getText();
        try {
            // Empty text is valid, because getData reports it as null.
            if (!StringUtils.isEmpty(text)) {
                // Values beyond the Long range fail here, like any non-integer text.
                Long.parseLong(text);
            }
            return null;
        } catch (NumberFormatException e) {
            return new ValidationInfo("Enter an integer number", this);
        }
    }
}
