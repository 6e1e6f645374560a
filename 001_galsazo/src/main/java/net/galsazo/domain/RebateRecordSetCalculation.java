package net.galsazo.domain;

/**
 * Domain object of type code RRSC.
 */
public class RebateRecordSetCalculation {
}
