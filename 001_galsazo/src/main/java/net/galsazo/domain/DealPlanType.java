package net.galsazo.domain;

/**
 * Domain object of type code DPT.
 */
public class DealPlanType {
}
