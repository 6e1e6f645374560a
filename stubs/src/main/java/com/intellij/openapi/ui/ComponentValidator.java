// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.ComponentValidator. The validation of a component:
// a failed check marks it with a red border and shows the message as its tool tip.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Optional;
import java.util.function.Supplier;

public class ComponentValidator {
    private static final String KEY = "standin.ComponentValidator";
    private JComponent component;
    private Supplier<? extends ValidationInfo> validator;
    private ValidationInfo info;
    private Border originalBorder;
    private String originalToolTip;
    private boolean onFocus;

    public ComponentValidator(Disposable parent) { }

    public static Optional<ComponentValidator> getInstance(JComponent component) {
        return Optional.ofNullable((ComponentValidator) component.getClientProperty(KEY));
    }

    public ComponentValidator installOn(JComponent component) {
        this.component = component;
        originalBorder = component.getBorder();
        originalToolTip = component.getToolTipText();
        component.putClientProperty(KEY, this);
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) { if (onFocus) revalidate(); }
        });
        return this;
    }

    public ComponentValidator withValidator(Supplier<? extends ValidationInfo> validator) {
        this.validator = validator;
        return this;
    }

    public ComponentValidator withFocusValidator(Supplier<? extends ValidationInfo> validator) {
        this.validator = validator;
        onFocus = true;
        return this;
    }

    public void revalidate() {
        if (validator != null) updateInfo(validator.get());
    }

    public ValidationInfo getValidationInfo() { return info; }

    public void updateInfo(ValidationInfo info) {
        this.info = info;
        if (component == null) return;
        if (info == null) {
            component.setBorder(originalBorder);
            component.setToolTipText(originalToolTip);
        } else {
            component.setBorder(BorderFactory.createLineBorder(info.warning ? new Color(0xE2A53A) : new Color(0xE53E4D)));
            component.setToolTipText(info.message);
        }
        component.repaint();
    }
}
