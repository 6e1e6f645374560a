/*
 * Contract for form fields and groups of fields: data passed in and out as plain objects,
 * listeners for user edits, a name, enabled state, and validation read from the ComponentValidator
 * on the main component.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface FormComponent {

    void setData(Object data);
    Object getData();

    /**
     * Throws only for null data on a mandatory component; because isMandatory defaults to false,
     * it does nothing unless an implementation overrides that.
     */
    default void checkMandatory(Object data) {
        if (isMandatory() && data == null)
            throw new IllegalArgumentException(String.format("checkNullable: %s cannot be null", getName()));
    }
    void addDataListener(ActionListener listener);
    void removeDataListener(ActionListener listener);
    default boolean isMandatory() { return false; }

    String getName();
    void setName(@NotNull String name);
    void setEnabled(boolean enabled);
    boolean isEnabled();
    default JComponent getMainComponent() { return this instanceof JComponent ? (JComponent) this : null; }
    default JComponent getHelperComponent() { return null; }
    default ValidationInfo getValidationInfo() {
        Optional<ComponentValidator> validator = ComponentValidator.getInstance(getMainComponent());
        // Returns null when no validator is found.
        return validator.isPresent() ? validator.get().getValidationInfo() : null;
    }
}
