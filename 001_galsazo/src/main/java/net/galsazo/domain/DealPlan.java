package net.galsazo.domain;

/**
 * Domain object of type code DP.
 */
public class DealPlan {
}
