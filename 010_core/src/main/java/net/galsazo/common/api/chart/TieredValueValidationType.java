package net.galsazo.common.api.chart;

/**
 * Whether the tiers of a tiered value are checked when it is built.
 */
public enum TieredValueValidationType {
    VALIDATE,
    /**
     * NONE builds the tiered value without checking its tiers.
     */
    NONE
}
