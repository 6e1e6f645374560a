/*
 * Composite form component that forwards enabling and listener changes to every child from
 * getFormComponents and reports the first child validation problem.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ValidationInfo;

import java.awt.event.ActionListener;
import java.util.Objects;
import java.util.stream.Stream;

public interface FormComponentCollection extends FormComponent {

    /**
     * Each default method calls this anew, and a stream can be consumed only once, so it must
     * return a fresh stream on every call.
     */
    Stream<FormComponent> getFormComponents();

    @Override
    default void setEnabled(boolean enabled) {
        getFormComponents().forEach(component -> component.setEnabled(enabled));
    }

    @Override
    default void addDataListener(ActionListener listener) {
        getFormComponents().forEach(component -> component.addDataListener(listener));
    }

    @Override
    default void removeDataListener(ActionListener listener) {
        getFormComponents().forEach(component -> component.removeDataListener(listener));
    }

    @Override
    default ValidationInfo getValidationInfo() {
        // Null when every child is valid; findFirst stops at the first child with a problem.
        return getFormComponents().map(component -> component.getValidationInfo()).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
