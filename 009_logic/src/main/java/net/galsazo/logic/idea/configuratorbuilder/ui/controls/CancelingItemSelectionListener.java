package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Reverts a combo box selection that isValid rejects. Relies on Swing firing DESELECTED for the
 * old item before SELECTED for the new one, so the old item is known when the new one arrives.
 */
public abstract class CancelingItemSelectionListener<T> implements ItemListener, SuppressibleEventListener {
    private T previousSelection = null;
    private boolean active = true;
    private boolean suppressed;

    public void itemStateChanged(ItemEvent e) {
        if (!active || suppressed) {
            return;
        }

        // Wait for another event before processing - we know that the second event will be DESELECT
        // and right after that SELECT of the right object
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            previousSelection = (T) e.getItem();
        } else {
            // Cleared while reverting, because setSelectedItem fires its own DESELECTED/SELECTED
            // pair, which must not be checked again or recorded.
            active = false;
            if (!isValid((T) e.getItem())) {
                JComboBox<T> cb = (JComboBox) e.getSource();
                // previousSelection is null if no DESELECTED came first, which clears the
                // selection.
                cb.setSelectedItem(previousSelection);
            }
            active = true;
        }
    }

    protected abstract boolean isValid(T e);

    @Override
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
