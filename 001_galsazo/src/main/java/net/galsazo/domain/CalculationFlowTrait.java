package net.galsazo.domain;

/**
 * Domain object of type code CFT.
 */
public class CalculationFlowTrait {
}
