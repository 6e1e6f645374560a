package net.galsazo.domain;

/**
 * Domain object of type code RBT.
 */
public class RebateType {
}
