package net.galsazo.domain;

/**
 * Domain object of type code CTTAM.
 */
public class ContractTermTypeAttributeMeta {
}
