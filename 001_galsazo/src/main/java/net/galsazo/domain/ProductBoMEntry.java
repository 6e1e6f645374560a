package net.galsazo.domain;

/**
 * Domain object of type code PBOME.
 */
public class ProductBoMEntry {
}
