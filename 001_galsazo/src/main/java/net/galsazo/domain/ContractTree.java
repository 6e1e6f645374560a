package net.galsazo.domain;

/**
 * Domain object of type code CTTREE.
 */
public class ContractTree {
}
