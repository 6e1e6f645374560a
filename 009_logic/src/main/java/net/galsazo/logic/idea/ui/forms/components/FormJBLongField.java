/*
 * Parses the text as a long; empty text, fractional text like "3.5" or out-of-range text gives
 * null.
 */
package net.galsazo.logic.idea.ui.forms.components;

public class FormJBLongField extends FormJBNumberField<Long> {

    @Override
    public Long getData() {
        try {
            return Long.parseLong(getText());
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
