package net.galsazo.domain;

/**
 * Domain object of type code PYR.
 */
public class PayoutRecord {
}
