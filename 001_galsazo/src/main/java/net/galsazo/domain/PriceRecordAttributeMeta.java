package net.galsazo.domain;

/**
 * Domain object of type code PRAM.
 */
public class PriceRecordAttributeMeta {
}
