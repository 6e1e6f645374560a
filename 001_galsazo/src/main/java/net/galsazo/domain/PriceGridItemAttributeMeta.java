package net.galsazo.domain;

/**
 * Domain object of type code PGIM.
 */
public class PriceGridItemAttributeMeta {
}
