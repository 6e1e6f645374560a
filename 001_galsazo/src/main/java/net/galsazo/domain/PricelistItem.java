package net.galsazo.domain;

/**
 * Domain object of type code PLI.
 */
public class PricelistItem {
}
