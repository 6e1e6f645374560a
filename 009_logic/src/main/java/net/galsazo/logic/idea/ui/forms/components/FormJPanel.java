/*
 * Panel base that treats its direct child components as one form input.
 */
package net.galsazo.logic.idea.ui.forms.components;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class FormJPanel<T, S> extends JPanel implements FormComponent<T, S> {

    public FormJPanel() {
    }

    public FormJPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Enables or disables each direct child. Nested FormJPanel children pass the change on to
     * their own children through this same override.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        for (Component component: getComponents()) {
            component.setEnabled(b);
        }
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Forwards only to the children present now. A listener added before the form is built, or
        // components added later, are never connected.
        for (Component component: getComponents()) {
            if (component instanceof FormComponent) {
                ((FormComponent)component).addActionListener(listener);
            }
        }
    }

    @Override
    public void removeActionListener(ActionListener listener) {
        for (Component component: getComponents()) {
            if (component instanceof FormComponent) {
                ((FormComponent)component).removeActionListener(listener);
            }
        }
    }

}
