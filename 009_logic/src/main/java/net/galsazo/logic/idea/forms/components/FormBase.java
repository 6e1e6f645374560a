/*
 * Maps a field's class to an editing component. resolveComponentForClass walks from the class up
 * through its superclasses and returns the widget for the first match, falling back to a
 * FormObject for the original class. getComponentForClass then copies the form's enabled state
 * onto the component and can also name it after the field.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract public class FormBase extends FormJPanel {

    public FormBase() {

    }


    public FormBase(String name) {
        setName(name);
    }


    @NotNull
    public Component getComponentForClass(@NotNull Class<?> clazz, String fieldName) {
        Component component = getComponentForClass(clazz);
        component.setName(fieldName);
        return component;
    }


    @NotNull
    public Component getComponentForClass(@NotNull Class<?> clazz) {
        @NotNull Component component = resolveComponentForClass(clazz);
        // The component takes the form's enabled state at creation; later changes to the form are
        // not applied here.
        component.setEnabled(isEnabled());
        return component;
    }


    @NotNull
    protected Component resolveComponentForClass(@NotNull Class<?> fieldClass) {

        Class<?> clazz = fieldClass;


        // Only superclasses are visited, never interfaces, so List matches only List.class itself;
        // ArrayList walks AbstractList, AbstractCollection and Object and falls back to
        // FormObject. An enum constant with a body is matched one step up at its enum class.
        while (clazz != null) {
            if (clazz.equals(String.class) || clazz.equals(Date.class)) {
                return new FormJBTextField();
            } else if (clazz.equals(int.class) || clazz.equals(Integer.class) || clazz.equals(long.class) || clazz.equals(Long.class)) {
                return new FormJBLongField();
            } else if ((clazz.equals(boolean.class)) || clazz.equals(Boolean.class)) {
                return new FormJBCheckBox();
            } else if (clazz.equals(double.class) || clazz.equals(Double.class) || clazz.equals(BigDecimal.class)) {
                return new FormJBDecimalField();
            } else if (clazz.equals(List.class)) {
                return new FormList();
            } else if (clazz.isEnum()) {
                FormComboBox comboBox = new FormComboBox();
                comboBox.setModel(clazz);
                return comboBox;
            }

            clazz = clazz.getSuperclass();
        }

        return new FormObject(fieldClass);
    }

}
