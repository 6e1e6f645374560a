package net.galsazo.domain;

/**
 * Domain object of type code CTLI.
 */
public class ContractLineItem {
}
