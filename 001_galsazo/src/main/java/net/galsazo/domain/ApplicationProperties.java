package net.galsazo.domain;

/**
 * Domain object of type code AP.
 */
public class ApplicationProperties {
}
