package net.galsazo.domain;

/**
 * Domain object of type code MPLI.
 */
public class ManualPricelistItem {
}
