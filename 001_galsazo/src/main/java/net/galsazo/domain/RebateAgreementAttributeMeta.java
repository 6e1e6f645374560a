package net.galsazo.domain;

/**
 * Domain object of type code RBAAM.
 */
public class RebateAgreementAttributeMeta {
}
