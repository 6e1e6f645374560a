package net.galsazo.common.api;

/**
 * The buttons of an input that a configurator entry can hide.
 */
public enum InputButtonAction {
    /**
     * Ordinals follow declaration order, so reordering changes them.
     */
    ADD,
    EDIT,
    DELETE,
    IMPORT,
    EXPORT
}
