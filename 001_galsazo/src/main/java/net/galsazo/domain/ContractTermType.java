package net.galsazo.domain;

/**
 * Domain object of type code CTT.
 */
public class ContractTermType {
}
