package net.galsazo.domain;

/**
 * Domain object of type code PXREF.
 */
public class ProductXReference {
}
