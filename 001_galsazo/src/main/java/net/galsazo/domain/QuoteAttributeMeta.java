package net.galsazo.domain;

/**
 * Domain object of type code QAM.
 */
public class QuoteAttributeMeta {
}
