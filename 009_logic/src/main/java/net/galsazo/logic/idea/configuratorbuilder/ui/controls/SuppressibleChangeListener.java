/*
 * Change events are forwarded to onStateChanged only while unsuppressed, and suppression starts
 * on. Unlike the action and focus variants, stateChanged is not final, so a subclass overriding it
 * handles the check itself.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class SuppressibleChangeListener implements ChangeListener, SuppressibleEventListener {
    private boolean suppressed = true;

    public final boolean isSuppressed() {
        return suppressed;
    }

    public final void setSuppressed(boolean enabled) {
        suppressed = enabled;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (suppressed) {
            return;
        }

        onStateChanged(e);
    }

    protected abstract void onStateChanged(ChangeEvent e);
}
