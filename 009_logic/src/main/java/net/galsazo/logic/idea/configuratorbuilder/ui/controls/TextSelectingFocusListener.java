package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a text field when it gains focus, so that typing replaces it.
 */
public class TextSelectingFocusListener extends FocusAdapter {

    @Override
    public void focusGained(FocusEvent e) {
        // Other components are ignored, so the listener can be added to any component.
        if (e.getComponent() instanceof JTextComponent) {
            ((JTextComponent) e.getComponent()).selectAll();
        }
    }
}
