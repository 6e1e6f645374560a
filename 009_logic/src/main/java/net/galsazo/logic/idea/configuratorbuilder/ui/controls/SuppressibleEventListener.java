/*
 * A common switch that lets a manager mute or unmute listeners together.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui.controls;

public interface SuppressibleEventListener {
    void setSuppressed(boolean enabled);
}
