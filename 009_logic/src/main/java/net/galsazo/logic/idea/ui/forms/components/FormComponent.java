/*
 * Common contract for form inputs, where setData takes values of type S and getData returns type
 * T. getName, setName, setEnabled and isEnabled match Component's own methods.
 */
package net.galsazo.logic.idea.ui.forms.components;

import java.awt.event.ActionListener;

import org.jetbrains.annotations.NotNull;

public interface FormComponent<T, S> {

    void setData(S data);

    T getData();

    /**
     * Throws only when isMandatory is overridden to return true and the value is null; by default
     * it never throws.
     */
    default void checkMandatory(Object data) {
        if (isMandatory() && data == null) {
            throw new IllegalArgumentException(String.format("checkNullable: %s cannot be null", getName()));
        }
    }

    void addActionListener(ActionListener listener);

    void removeActionListener(ActionListener listener);

    default boolean isMandatory() {
        return false;
    }

    String getName();

    void setName(@NotNull String name);

    void setEnabled(boolean b);

    boolean isEnabled();
}
