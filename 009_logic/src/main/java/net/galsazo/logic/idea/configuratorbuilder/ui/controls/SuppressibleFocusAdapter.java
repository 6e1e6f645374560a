/*
 * Focus-gained and focus-lost events go to overridable hooks only while unsuppressed. Both hooks
 * do nothing by default, so a subclass overrides just the ones it needs. Like the other listeners
 * here, it starts suppressed.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class SuppressibleFocusAdapter extends FocusAdapter implements SuppressibleEventListener {
    private boolean suppressed = true;

    public final void focusGained(FocusEvent e) {
        if (suppressed) {
            return;
        }

        onFocusGained(e);
    }

    public final void focusLost(FocusEvent e) {
        if (suppressed) {
            return;
        }

        onFocusLost(e);
    }

    public final boolean isSuppressed() {
        return suppressed;
    }

    public final void setSuppressed(boolean enabled) {
        suppressed = enabled;
    }

    protected void onFocusGained(FocusEvent e) {
    }

    protected void onFocusLost(FocusEvent e) {
    }
}
