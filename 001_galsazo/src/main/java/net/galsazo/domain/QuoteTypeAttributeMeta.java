package net.galsazo.domain;

/**
 * Domain object of type code QTTAM.
 */
public class QuoteTypeAttributeMeta {
}
