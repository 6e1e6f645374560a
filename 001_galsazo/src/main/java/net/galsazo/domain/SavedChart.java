package net.galsazo.domain;

/**
 * Domain object of type code SC.
 */
public class SavedChart {
}
