package net.galsazo.domain;

/**
 * Domain object of type code QLI.
 */
public class QuoteLineItem {
}
