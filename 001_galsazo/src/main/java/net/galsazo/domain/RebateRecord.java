package net.galsazo.domain;

/**
 * Domain object of type code RR.
 */
public class RebateRecord {
}
