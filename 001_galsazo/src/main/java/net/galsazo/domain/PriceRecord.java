package net.galsazo.domain;

/**
 * Domain object of type code PR.
 */
public class PriceRecord {
}
