package net.galsazo.domain;

/**
 * Domain object of type code RBALI.
 */
public class RebateAgreementLineItem {
}
