/*
 * Reads the text as a BigDecimal and returns null for empty or unparseable text, such as " 5" with
 * a leading space.
 */
package net.galsazo.logic.idea.ui.forms.components;

import java.math.BigDecimal;

public class FormJBDecimalField extends FormJBNumberField<BigDecimal> {

    @Override
    public BigDecimal getData() {
        try {
            return new BigDecimal(getText());
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
