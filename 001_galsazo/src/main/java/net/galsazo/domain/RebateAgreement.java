package net.galsazo.domain;

/**
 * Domain object of type code RBA.
 */
public class RebateAgreement {
}
