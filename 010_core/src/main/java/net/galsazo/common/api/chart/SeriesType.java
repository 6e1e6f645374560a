package net.galsazo.common.api.chart;

/**
 * How a chart series is drawn.
 */
public enum SeriesType {
    LINE,
    COLUMN,
    BAR,
    AREA,
    SCATTER,
    PIE
}
