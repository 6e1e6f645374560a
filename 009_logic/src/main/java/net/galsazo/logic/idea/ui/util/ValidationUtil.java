package net.galsazo.logic.idea.ui.util;

import com.intellij.openapi.ui.ValidationInfo;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class ValidationUtil {

    /**
     * <h1>Date field validator</h1>
     *
     * @param field Field to be validated
     * @return Nothing if success, {@link ValidationInfo} if it is not a valid date
     */
    public static ValidationInfo validateDateField(@NotNull final JTextField field) {

        try {
            // LocalDate.parse accepts only ISO yyyy-MM-dd, for example "2020-01-31"; empty text
            // fails too.
            LocalDate.parse(field.getText());
        } catch (DateTimeParseException e) {
            return new ValidationInfo("Valid after must be in a yyyy-MM-dd format!", field);
        }

        return null;
    }

    /**
     * <h1>Logic name field validator</h1>
     *
     * @param field Field to be validated
     * @return Nothing if success, {@link ValidationInfo} is the name is not valid
     */
    public static ValidationInfo validateLogicField(@NotNull final JTextField field) {
        // \w matches ASCII letters, digits and underscore only, so "my_logic1" passes and
        // "my-logic" or an empty name fails.
        return validateField(field, "^\\w+$", "Logic name must be one or more [a-zA-Z0-9_] characters");
    }

    /**
     * <h1>Table name field validator</h1>
     *
     * @param field Field to be validated
     * @return Nothing if success, {@link ValidationInfo} is the name is not valid
     */
    public static ValidationInfo validateTableNameField(@NotNull final JTextField field) {
        return validateField(field, "^\\w+$", "Table name must be one or more [a-zA-Z0-9_] characters");
    }

    /**
     * Returns null when the pattern is found and a ValidationInfo pointing at the field when it is
     * not. find() searches anywhere in the text, so the pattern needs ^ and $ to check the whole
     * value.
     */
    public static ValidationInfo validateField(
            @NotNull final JTextField field,
            final String regEx,
            final String errorMessage
    ) {
        // The pattern is compiled again on every call.
        final Pattern pattern = Pattern.compile(regEx);
        final Matcher matcher = pattern.matcher(field.getText());
        boolean found = matcher.find();
        if (!found) {
            return new ValidationInfo(errorMessage, field);
        }
        return null;
    }


}
