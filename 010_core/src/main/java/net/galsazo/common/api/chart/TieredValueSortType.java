package net.galsazo.common.api.chart;

/**
 * The order of the tiers of a tiered value.
 */
public enum TieredValueSortType {
    ASC,
    DESC
}
