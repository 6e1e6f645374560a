package net.galsazo.domain;

/**
 * Domain object of type code RRS.
 */
public class RebateRecordSet {
}
