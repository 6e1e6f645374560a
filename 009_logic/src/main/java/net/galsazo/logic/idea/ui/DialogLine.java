/*
 * Base type for a dialog row; each subclass supplies removeListeners to detach its own listeners.
 */
package net.galsazo.logic.idea.ui;

public abstract class DialogLine {

    protected abstract void removeListeners();
}
