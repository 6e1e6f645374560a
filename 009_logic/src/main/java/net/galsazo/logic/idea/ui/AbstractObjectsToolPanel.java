/*
 * Contract for a tool panel that exposes its current object tab and a last-commit selection.
 */
package net.galsazo.logic.idea.ui;

public interface AbstractObjectsToolPanel {

    AbstractObjectPanel getCurrentTab();

    void lastCommitSelection();
}
