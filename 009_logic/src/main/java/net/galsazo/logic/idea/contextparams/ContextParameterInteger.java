/*
 * A text-field parameter that treats its text as an int. It adds a verifier that colours the text
 * red when it is not all digits, and it parses the text into an Integer when the value is read.
 * Text that cannot be parsed gives null instead of an error.
 */
package net.galsazo.logic.idea.contextparams;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.model.ContextParameter;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ContextParameterInteger extends ContextParameterTextField {

    public ContextParameterInteger(String name) {
        this(name, null, null);
    }

    public ContextParameterInteger(@NotNull ContextParameter parameter) {
        super(parameter);
    }

    public ContextParameterInteger(String name, String label, Integer value) {
        super(InputType.INTEGERUSERENTRY, name, label, value);
    }

    @Override
    public void createComponent() {
        // The parent creates the text field first, so the verifier is attached to an existing
        // component.
        super.createComponent();

        component.setInputVerifier(new IntegerVerifier());
    }

    @Override
    public Object getComponentValue() {
        // Parses the text of the parent's field. For example, "42" gives 42, while "", "abc" and
        // "99999999999" (beyond int range) all give null.
        return getNumberValue((String) super.getComponentValue());
    }

    public Number getNumberValue(String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Change the text color if not valid value (only numbers are allow)
     * Allows empty values
     */
    public class IntegerVerifier extends InputVerifier {

        @Override
        public boolean shouldYieldFocus(@NotNull JComponent input) {
            // Always returns true, so invalid input never keeps focus and is only shown in red.
            // The colour is set on this parameter's own text field.
            component.setForeground(verify(input) ? Color.BLACK : Color.RED);
            return true;
        }

        @Override
        public boolean verify(@NotNull JComponent input) {
            String text = ((JTextField) input).getText();
            if (StringUtils.isEmpty(text)) return true;

            // StringUtils.isNumeric accepts only Unicode digit characters. For example, "12"
            // passes, while "1.5" and "12a" fail.
            return StringUtils.isNumeric(text);
        }
    }
}
