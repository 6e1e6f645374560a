package net.galsazo.domain;

/**
 * Domain object of type code XPLI.
 */
public class MatrixPricelistItem {
}
