// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.ComponentValidator. The validation of a component:
// a failed check marks it with a red border and shows the message beside it while it has the focus or the mouse.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.Border;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Optional;
import java.util.function.Supplier;

public class ComponentValidator {
    private static final String KEY = "standin.ComponentValidator";
    private JComponent component;
    private Supplier<? extends ValidationInfo> validator;
    private ValidationInfo info;
    private Border originalBorder;
    private boolean onFocus;
    private boolean focused;
    private boolean hovered;
    private Popup popup;

    /**
     * The parent is ignored, so the listeners and the client property stay after it is disposed;
     * the platform removes them when the parent goes.
     */
    public ComponentValidator(Disposable parent) { }

    public static Optional<ComponentValidator> getInstance(JComponent component) {
        return Optional.ofNullable((ComponentValidator) component.getClientProperty(KEY));
    }

    public ComponentValidator installOn(JComponent component) {
        this.component = component;
        originalBorder = component.getBorder();
        component.putClientProperty(KEY, this);
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                focused = true;
                showMessage();
            }

            @Override
            public void focusLost(FocusEvent e) {
                focused = false;
                if (onFocus) revalidate();
                showMessage();
            }
        });
        addHoverListener(component, new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                hovered = true;
                showMessage();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hovered = false;
                showMessage();
            }
        });
        component.addHierarchyListener(e -> { if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) showMessage(); });
        return this;
    }

    private static void addHoverListener(Component c, MouseAdapter listener) {
        c.addMouseListener(listener);
        if (c instanceof Container) for (Component child : ((Container) c).getComponents()) addHoverListener(child, listener);
    }

    /** The message in a tool tip under the component while it has the focus or the mouse. */
    private void showMessage() {
        if (popup != null) popup.hide();
        popup = null;
        if (info == null || !(focused || hovered) || !component.isShowing()) return;
        JToolTip tip = component.createToolTip();
        tip.setTipText(info.message);
        Point p = component.getLocationOnScreen();
        popup = PopupFactory.getSharedInstance().getPopup(component, tip, p.x, p.y + component.getHeight() + 2);
        popup.show();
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
        } else {
            // The border is swapped for a coloured line border, where the platform sets an error
            // or warning outline instead; a border set after installOn is lost, as the one saved
            // then comes back.
            component.setBorder(BorderFactory.createLineBorder(info.warning ? new Color(0xE2A53A) : new Color(0xE53E4D)));
        }
        component.repaint();
        showMessage();
    }
}
