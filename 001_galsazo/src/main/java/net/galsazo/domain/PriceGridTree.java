package net.galsazo.domain;

/**
 * Domain object of type code PGT.
 */
public class PriceGridTree {
}
