package net.galsazo.domain;

/**
 * Domain object of type code CTAM.
 */
public class ContractAttributeMeta {
}
