package net.galsazo.domain;

/**
 * Domain object of type code PDESC.
 */
public class ProductDescription {
}
