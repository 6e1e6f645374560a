package net.galsazo.domain;

/**
 * Domain object of type code MPLT.
 */
public class ManualPricelistTree {
}
