package net.galsazo.domain;

/**
 * Domain object of type code APIK.
 */
public class APIKey {
}
