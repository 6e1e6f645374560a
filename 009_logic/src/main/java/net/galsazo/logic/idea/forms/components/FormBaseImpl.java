/*
 * Base for forms that build one component per non-system field and keep them in a list that
 * getFormComponents streams. Subclasses decide which fields are system fields and which component
 * each field gets, and clear() empties both the Swing children and that list.
 */
package net.galsazo.logic.idea.forms.components;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public abstract class FormBaseImpl extends FormBase {

    protected List<FormComponent> formComponents = new ArrayList<>();

    public FormBaseImpl(String name) {
        super(name);
    }

    protected abstract boolean isSystemField(@NotNull String fieldName);

    public abstract FormComponent getComponentForField(@NotNull String fieldName);

    /**
     * Creates the form component for a field that is not a system field and collects it.
     * @param fieldName the name of the field
     */
    @SuppressWarnings("java:S3776")
    protected void collectFormComponent(@NotNull String fieldName) {
        if (!isSystemField(fieldName)) {
            FormComponent formComponent = getComponentForField(fieldName);
            // A null component means the field gets no UI and is skipped.
            if (formComponent != null) {
                formComponent.setName(fieldName);
                formComponent.setEnabled(isFieldEnabled(fieldName));
                formComponents.add(formComponent);
            }
        }
    }

    protected void clear() {
        // Removes children from the last index down so the indices still to be removed stay valid.
        for (int i = getComponents().length - 1 ; i >= 0 ; i--) {
            remove(i);
        }

        formComponents.clear();
    }

    @Override
    public Stream<FormComponent> getFormComponents() {
        return formComponents.stream();
    }

    public boolean isFieldEnabled(@NotNull String fieldName) {
        // Every field is enabled unless a subclass overrides this.
        return true;
    }
}
