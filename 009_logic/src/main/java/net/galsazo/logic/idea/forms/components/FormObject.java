/*
 * Builds a form for a class by reflection. Each declared field whose name is not among the common
 * system fields gets a component chosen by the field's type, named after the field and enabled
 * according to isFieldEnabled. The resulting list is then laid out by the inherited buildForm. The
 * no-argument constructor sets no class and builds nothing.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.galsazo.pckg.processing.ProcessingMarkers;

import org.jetbrains.annotations.NotNull;

public class FormObject extends FormBase implements FormComponentObject {

    protected Class clazz;

    public FormObject() {
    }

    public FormObject(@NotNull Class clazz) {
        super(clazz.getSimpleName());
        this.clazz = clazz;
        buildForm();
    }

    protected void buildForm() {
        // Clears earlier components so a rebuild does not stack a second set.
        removeAll();
        List<Component> fields = getFieldsStream()
            .map(field -> getComponentForField(field))
            .collect(Collectors.toList());
        buildForm(fields);
    }

    public Component getComponentForField(@NotNull String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            Component component = getComponentForClass(field.getType());
            component.setEnabled(isFieldEnabled(fieldName));
            component.setName(fieldName);
            return component;
        } catch (NoSuchFieldException e) {
           // Names taken from getFieldsStream never reach this branch, since they come from the
           // same class.
           return null;
        }
    }

    protected Stream<String> getFieldsStream() {
        return Arrays.stream(clazz.getDeclaredFields())
            .map(Field::getName)
            .filter(e -> !isSystemField(e));
    }

    private boolean isSystemField(@NotNull String fieldName) {
        return ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.stream().anyMatch(e -> e.equals(fieldName));
    }

    /**
     * Every field is enabled here; a subclass can override this to lock fields by name.
     */
    public boolean isFieldEnabled(@NotNull String fieldName) {
        return true;
    }
}
