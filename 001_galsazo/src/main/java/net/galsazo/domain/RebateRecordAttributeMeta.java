package net.galsazo.domain;

/**
 * Domain object of type code RRAM.
 */
public class RebateRecordAttributeMeta {
}
