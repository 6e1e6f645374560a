/*
 * Collects components field by field into a list that buildForm later lays out, in the order
 * collectFormComponent was called.
 */
package net.galsazo.logic.idea.ui.forms.components;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class FormBaseImpl<T> extends FormBase<T> {

    protected List<FormComponent> formComponents = new ArrayList<>();

    public FormBaseImpl(String name) {
        super(name);
    }

    /**
     * Skips system fields and fields with no component. The name set here is required by
     * buildForm, and FormObject uses it as the key for reading and writing values.
     */
    protected void collectFormComponent(@NotNull String fieldName) {
        if (!isSystemField(fieldName)) {
            FormComponent formComponent = getComponentForField(fieldName);
            if (formComponent != null) {
                formComponent.setName(fieldName);
                formComponent.setEnabled(isFieldEnabled(fieldName));
                formComponents.add(formComponent);
            }
        }
    }

    @Override
    protected List<FormComponent> getFormComponents() {
        return formComponents;
    }

    /**
     * By default every collected component is enabled; override this to disable chosen fields.
     */
    public boolean isFieldEnabled(@NotNull String fieldName) {
        return true;
    }
}
