/*
 * A numeric text field that accepts fractions: the integer parsing of the parent is tried first
 * and BigDecimal is the fallback.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ValidationInfo;

import java.math.BigDecimal;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.apache.commons.lang3.StringUtils;

public class FormJBDecimalField extends FormJBLongField {
    public FormJBDecimalField() {
    }

    public FormJBDecimalField(ContextParameterIdea param) {
        super(param);
    }

    @Override
    public Number getData() {
        String text = getText();
        // The parent parse is tried first, so "42" yields an Integer 42 while "4.2" falls through
        // to a BigDecimal.
        Number number = super.getData();
        if (number instanceof Number) {
            return number;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException ex) {
            // Empty or unparsable text such as "abc" gives null rather than an error.
            return null;
        }
    }

    @Override
    public ValidationInfo doValidate() {
        String text = getText();
        try {
            if (!StringUtils.isEmpty(text)) {
                // Empty text passes; forms such as "1e3" are accepted because BigDecimal parses
                // them.
                new BigDecimal(text);
            }
            return null;
        } catch (NumberFormatException e) {
            return new ValidationInfo("Enter a decimal number", this);
        }
    }
}
