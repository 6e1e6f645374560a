package net.galsazo.domain;

/**
 * Domain object of type code PGI.
 */
public class PriceGridItem {
}
