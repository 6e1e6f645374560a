package net.galsazo.domain;

/**
 * Domain object of type code MPLIT.
 */
public class ManualPricelistIntegrationTag {
}
