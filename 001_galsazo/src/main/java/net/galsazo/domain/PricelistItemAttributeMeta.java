package net.galsazo.domain;

/**
 * Domain object of type code PLIM.
 */
public class PricelistItemAttributeMeta {
}
