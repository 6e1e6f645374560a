/*
 * Keeps one suppression flag and a list of listeners, and pushes every change of the flag to each
 * of them, so all control handlers of a panel can be muted at once. The add methods wrap a plain
 * callback in a suppressible listener and attach it to the given combo box, button or text field,
 * synced to the current flag. The manager itself starts suppressed, so nothing fires until
 * setSuppressed(false).
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SuppressibleListenerManager implements SuppressibleEventListener {
    private final List<SuppressibleEventListener> listeners = new ArrayList<>();
    private boolean suppressed = true;

    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * The flag is recorded first so that listeners added later pick it up. It is then forwarded to
     * each registered listener.
     */
    public void setSuppressed(boolean enabled) {
        suppressed = enabled;

        for (SuppressibleEventListener l : listeners) {
            l.setSuppressed(enabled);
        }
    }

    /**
     * Afterwards the manager and every listener are unsuppressed, whatever the state was before
     * the call.
     */
    public void runSuppressed(Runnable action) {
        setSuppressed(true);
        action.run();
        setSuppressed(false);
    }

    /**
     * The new listener is set to the manager's current state at once, so it never starts out of
     * sync.
     */
    public void addListener(SuppressibleEventListener listener) {
        listeners.add(listener);
        listener.setSuppressed(suppressed);
    }

    /**
     * This only drops the listener from the list, so later flag changes skip it; nothing is
     * detached from any component here.
     */
    public boolean removeListener(SuppressibleEventListener listener) {
        return listeners.remove(listener);
    }

    /**
     * When the action fires, the combo box selection is read and handed to the consumer, cast
     * unchecked to T. Returns the manager for chaining.
     */
    public <T> SuppressibleListenerManager addSuppressibleAction(JComboBox<?> comboBox, Consumer<T> action) {
        SuppressibleActionListener suppressibleListener = new SuppressibleActionListener() {
            protected void onActionPerformed(ActionEvent e) {
                action.accept((T) comboBox.getSelectedItem());
            }
        };
        suppressibleListener.setSuppressed(suppressed);
        comboBox.addActionListener(suppressibleListener);

        listeners.add(suppressibleListener);
        return this;
    }

    /**
     * The button's selected state is read at action time, so a check box consumer receives the new
     * value.
     */
    public SuppressibleListenerManager addSuppressibleAction(AbstractButton button, Consumer<Boolean> action) {
        SuppressibleActionListener suppressibleListener = new SuppressibleActionListener() {
            protected void onActionPerformed(ActionEvent e) {
                action.accept(button.isSelected());
            }
        };
        suppressibleListener.setSuppressed(suppressed);
        button.addActionListener(suppressibleListener);

        listeners.add(suppressibleListener);
        return this;
    }

    /**
     * Unlike the consumer variants, this returns the wrapper, which is the object held in the list
     * and so the one removeListener needs.
     */
    public SuppressibleActionListener addActionListener(JComboBox<?> comboBox, ActionListener listener) {
        SuppressibleActionListener suppressibleListener = new SuppressibleActionListener() {
            protected void onActionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
        suppressibleListener.setSuppressed(suppressed);
        comboBox.addActionListener(suppressibleListener);

        listeners.add(suppressibleListener);
        return suppressibleListener;
    }

    public SuppressibleActionListener addActionListener(AbstractButton button, ActionListener listener) {
        SuppressibleActionListener suppressibleListener = new SuppressibleActionListener() {
            protected void onActionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
        suppressibleListener.setSuppressed(suppressed);
        button.addActionListener(suppressibleListener);

        listeners.add(suppressibleListener);
        return suppressibleListener;
    }

    public SuppressibleFocusAdapter addFocusListener(JTextField textField, FocusListener listener) {
        SuppressibleFocusAdapter suppressibleListener = new SuppressibleFocusAdapter() {
            protected void onFocusGained(FocusEvent e) {
                listener.focusGained(e);
            }

            protected void onFocusLost(FocusEvent e) {
                listener.focusLost(e);
            }
        };
        suppressibleListener.setSuppressed(suppressed);
        textField.addFocusListener(suppressibleListener);

        listeners.add(suppressibleListener);
        return suppressibleListener;
    }
}
