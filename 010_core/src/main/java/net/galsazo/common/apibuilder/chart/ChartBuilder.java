package net.galsazo.common.apibuilder.chart;

/**
 * The chart builder a logic gets from api.newChartBuilder().
 */
public class ChartBuilder {
}
