package net.galsazo.domain;

/**
 * Domain object of type code SCT.
 */
public class SavedChartTree {
}
