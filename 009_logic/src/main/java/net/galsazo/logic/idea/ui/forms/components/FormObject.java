/*
 * Builds a nested form from the declared fields of a class and moves values between it and a
 * BaseMap keyed by field name. The constructor collects one component per non-system declared
 * field and lays them out at once, so the class fixes the set of components. Inherited fields are
 * not included, since only declared fields are read.
 */
package net.galsazo.logic.idea.ui.forms.components;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Stream;

import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class FormObject extends FormBaseImpl<BaseMap> {

    protected Class clazz;

    public FormObject(@NotNull Class clazz) {
        super(clazz.getSimpleName());
        this.clazz = clazz;

        getFieldsStream().forEach(e -> collectFormComponent(e));
        buildForm();
    }

    @Override
    public void setData(BaseMap data) {
        checkMandatory(data);

        // A null map leaves the current values untouched; otherwise each component gets the map's
        // value for its own name.
        if (data != null) {
            for (FormComponent component : getFormComponents()) {
                String fieldName = component.getName();
                component.setData(data.get(fieldName));
            }
        }
    }

    @Override
    public BaseMap getData() {
        // Builds a new map on each call, with an entry for every component, null values included.
        BaseMap result = new BaseMap();
        for (FormComponent component : getFormComponents()) {
            result.put(component.getName(), component.getData());
        }
        return result;
    }

    @Override
    public FormComponent getComponentForField(@NotNull String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            return getComponentForClass(field.getType());
        } catch (NoSuchFieldException ignored) {
        }
        return null;

    }

    protected Stream<String> getFieldsStream() {
        return Arrays.stream(clazz.getDeclaredFields())
                .map(Field::getName)
                .filter(e -> !isSystemField(e));
    }

}
