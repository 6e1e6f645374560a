package net.galsazo.domain;

/**
 * Domain object of type code F.
 */
public class PricingFormula {
}
