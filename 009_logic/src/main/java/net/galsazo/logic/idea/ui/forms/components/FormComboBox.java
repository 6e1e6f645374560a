/*
 * A combo box that can be filled from an enum's constants and that converts string input to the
 * matching constant before selecting it. setData and getData write and read the current selection.
 * When trimToNull is set, getData trims string selections to null.
 */
package net.galsazo.logic.idea.ui.forms.components;

import com.intellij.openapi.ui.ComboBox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormComboBox<T> extends ComboBox<T> implements FormComponent<Object, Object> {

    protected boolean trimToNull = true;

    public FormComboBox() {
    }

    public FormComboBox(@NotNull T[] items) {
        super(items);
    }

    private Class enumClass;

    /**
     * Rejects non-enum classes before storing the class, so setData only tries the valueOf
     * conversion on a real enum.
     */
    public void setModel(@NotNull Class enumClass) {
        if (!enumClass.isEnum()) {
            throw new IllegalArgumentException("FormComboBox.setModel: provided class is not an enum");
        }
        this.enumClass = enumClass;

        Object[] enumConstants = enumClass.getEnumConstants();
        setModel(new DefaultComboBoxModel(enumConstants));
    }

    @Override
    public void setData(Object data) {
        checkMandatory(data);

        // A string such as a constant name is turned into the constant by the enum's static
        // valueOf. If that fails, the string itself is passed on to setSelectedItem.
        if (enumClass != null && data instanceof String) {
            try {
                Method valueOfMethod = enumClass.getMethod("valueOf", new Class[]{String.class});
                data = valueOfMethod.invoke(enumClass, data);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        setSelectedItem(data);
    }

    @Override
    public Object getData() {
        Object data = getSelectedItem();
        if (trimToNull && data instanceof String) {
            data = StringUtils.trimToNull((String) data);
        }
        return data;
    }

    public boolean isTrimToNull() {
        return trimToNull;
    }

    public void setTrimToNull(boolean trimToNull) {
        this.trimToNull = trimToNull;
    }
}
