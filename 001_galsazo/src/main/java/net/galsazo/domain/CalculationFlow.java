package net.galsazo.domain;

/**
 * Domain object of type code CF.
 */
public class CalculationFlow {
}
