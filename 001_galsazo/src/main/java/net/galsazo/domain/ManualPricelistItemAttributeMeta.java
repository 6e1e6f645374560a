package net.galsazo.domain;

/**
 * Domain object of type code MPLAM.
 */
public class ManualPricelistItemAttributeMeta {
}
