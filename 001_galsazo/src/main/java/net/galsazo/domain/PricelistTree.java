package net.galsazo.domain;

/**
 * Domain object of type code PLT.
 */
public class PricelistTree {
}
