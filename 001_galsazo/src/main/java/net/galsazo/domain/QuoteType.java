package net.galsazo.domain;

/**
 * Domain object of type code QTT.
 */
public class QuoteType {
}
