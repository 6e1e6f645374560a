package net.galsazo.domain;

/**
 * Domain object of type code RBAT.
 */
public class RebateAgreementTree {
}
