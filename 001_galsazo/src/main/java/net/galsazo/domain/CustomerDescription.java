package net.galsazo.domain;

/**
 * Domain object of type code CDESC.
 */
public class CustomerDescription {
}
