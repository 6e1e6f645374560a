package net.galsazo.domain;

/**
 * Domain object of type code PREF.
 */
public class Preferences {
}
