/*
 * Lays out a list of named form components as a two-column Swing grid and picks an input component
 * for a Java class. Subclasses supply the components through getFormComponents and a per-field
 * lookup through getComponentForField, then call buildForm to place them. getComponentForClass
 * maps a field type onto a text, number, checkbox, list, combo box or nested object component. The
 * panel's input and output type is the same T, so data goes in and comes out through the same
 * FormComponent methods.
 */
package net.galsazo.logic.idea.ui.forms.components;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;

import net.galsazo.pckg.processing.ProcessingMarkers;

import org.jetbrains.annotations.NotNull;

public abstract class FormBase<T> extends FormJPanel<T, T> {

    protected abstract List<FormComponent> getFormComponents();

    public abstract FormComponent getComponentForField(@NotNull String fieldName);

    public FormBase(String name) {
        setName(name);
    }

     /**
      * Walks from fieldClass up its superclass chain and returns a component for the first class
      * that matches. Interfaces and primitives stop after one step because their superclass is
      * null. For example, java.sql.Timestamp reaches Date and gets a text field, and an enum
      * constant with a body reaches its enum and gets a combo box. ArrayList never equals List, so
      * it falls through to FormObject.
      */
     protected FormComponent getComponentForClass(@NotNull Class<?> fieldClass) {
        for (Class cls = fieldClass; cls != null; cls = cls.getSuperclass()) {
            if (cls.equals(String.class) || cls.equals(Date.class)) {
                return new FormJBTextField();
            } else if (cls.equals(Long.TYPE) || cls.equals(Long.class)) {
                return new FormJBLongField();
            } else if (cls.equals(Boolean.TYPE) || cls.equals(Boolean.class)) {
                return new FormJBCheckBox();
            } else if (cls.equals(Double.TYPE) || cls.equals(Double.class) || cls.equals(BigDecimal.class)) {
                return new FormJBDecimalField();
            } else if (cls.equals(List.class)) {
                return new FormList();
            } else if (cls.isEnum()) {
                FormComboBox model = new FormComboBox();
                model.setModel(cls);
                return model;
            }
        }
        return new FormObject(fieldClass);
    }

    protected void buildForm() {
        List<FormComponent> formComponents = getFormComponents();
        if (!formComponents.isEmpty()) {
            // Gives one row per component, with column 0 for labels and column 1 for inputs.
            setLayout(new GridLayoutManager(formComponents.size(), 2));
            GridConstraints gridConstraints = new GridConstraints();
            gridConstraints.setAnchor(GridConstraints.ANCHOR_WEST);
            for (int i = 0; i < formComponents.size(); i++) {
                gridConstraints.setRow(i);
                FormComponent component = formComponents.get(i);
                String fieldName = component.getName();
                if (fieldName == null) {
                    throw new IllegalArgumentException("FormComponent name is required");
                }
                gridConstraints.setColumn(0);
                // Nested objects span both columns and get no label.
                if (component instanceof FormObject) {
                    gridConstraints.setColSpan(2);
                } else {
                    JLabel label = getLabel(fieldName);
                    // An overridden getLabel may return null to leave the label cell empty; the
                    // input still goes into column 1.
                    if (label != null) {
                        add(label, gridConstraints);
                    }
                    gridConstraints.setColumn(1);
                }
                add((Component) component, gridConstraints);
                // The same constraints object is reused for every row, so the span must return to
                // 1 before the next component is placed.
                gridConstraints.setColSpan(1);
            }
        }
    }

    public JLabel getLabel(@NotNull String fieldName) {
        return new JLabel(fieldName);
    }

    protected boolean isSystemField(@NotNull String fieldName) {
        return ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.stream().anyMatch(e -> e.equals(fieldName));
    }
}
