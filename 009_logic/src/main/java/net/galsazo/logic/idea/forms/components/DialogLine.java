/*
 * Base for dialog lines; each concrete line must detach its own listeners.
 */
package net.galsazo.logic.idea.forms.components;

public abstract class DialogLine {

    protected abstract void removeListeners();

}
