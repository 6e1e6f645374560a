package net.galsazo.domain;

/**
 * Domain object of type code PYRAM.
 */
public class PayoutRecordAttributeMeta {
}
