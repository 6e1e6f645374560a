/*
 * Events reach onActionPerformed only while unsuppressed. Suppression is on from construction, so
 * the listener stays silent until setSuppressed(false) is called.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class SuppressibleActionListener implements ActionListener, SuppressibleEventListener {
    private boolean suppressed = true;

    public final boolean isSuppressed() {
        return suppressed;
    }

    public final void setSuppressed(boolean enabled) {
        suppressed = enabled;
    }

    public final void actionPerformed(ActionEvent e) {
        if (suppressed) {
            return;
        }

        onActionPerformed(e);
    }

    protected abstract void onActionPerformed(ActionEvent e);
}
