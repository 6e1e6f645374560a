package net.galsazo.domain;

/**
 * Domain object of type code PLPGTT.
 */
public class PricelistPricegridType {
}
