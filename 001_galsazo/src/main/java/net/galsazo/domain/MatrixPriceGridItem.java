package net.galsazo.domain;

/**
 * Domain object of type code XPGI.
 */
public class MatrixPriceGridItem {
}
