package net.galsazo.domain;

/**
 * Domain object of type code MPL.
 */
public class ManualPricelist {
}
