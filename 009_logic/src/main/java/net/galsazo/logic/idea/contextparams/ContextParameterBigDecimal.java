/*
 * Text-field parameter whose value is parsed as a BigDecimal. createComponent builds the inherited
 * text field and attaches a verifier that colours invalid input red. getComponentValue turns the
 * field text into a BigDecimal, or null when the text is empty or cannot be parsed.
 */
package net.galsazo.logic.idea.contextparams;

import java.awt.Color;
import java.math.BigDecimal;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import net.galsazo.logic.core.model.ContextParameter;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ContextParameterBigDecimal extends ContextParameterTextField {

    public ContextParameterBigDecimal(@NotNull ContextParameter parameter) {
        super(parameter);
    }

    @Override
    public void createComponent() {
        super.createComponent();
        component.setInputVerifier(new IntegerVerifier());
    }

    @Override
    public Object getComponentValue() {
        return getNumberValue((String) super.getComponentValue());
    }

    /**
     * "12.50" gives BigDecimal 12.50 and "1e3" gives 1E+3; null, "" or "12,5" give null.
     */
    public Number getNumberValue(String value) {
        if (value == null  || value.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException exc) {
            return null;
        }
    }

    public class IntegerVerifier extends InputVerifier {
        @Override
        public boolean shouldYieldFocus(@NotNull JComponent input) {
            // Always yields focus, so invalid text is only marked with a red foreground and never
            // stops the user from leaving the field.
            component.setForeground(verify(input) ? Color.BLACK : Color.RED);
            return true;
        }

        @Override
        public boolean verify(@NotNull JComponent input) {
            String string = ((JTextField) input).getText();

            // Empty text counts as valid, which matches getNumberValue returning null for it.
            if (StringUtils.isEmpty(string)) {
                return true;
            }
            return getNumberValue(string) instanceof BigDecimal;
        }
    }
}
