package net.galsazo.domain;

/**
 * Domain object of type code QT.
 */
public class QuoteTree {
}
