package net.galsazo.domain;

/**
 * Domain object of type code FE.
 */
public class PricingFormulaElement {
}
