/*
 * Enumerates nineteen named kinds of calculation result, from simple values and matrices to
 * charts, maps, dashboards and record sets.
 */
package net.galsazo.common.api;

public enum CalculationResultType
{
    SIMPLE,
    MATRIX,
    GAUGE,
    QUOTE,
    CONTRACT,
    REBATEAGREEMENT,
    WORKFLOW,
    CONFIGURATORENTRY,
    FLEXCHART,
    HIGHCHART,
    HIGHMAP,
    DASHBOARD,
    REBATERECORD,
    DASHBOARDCONTROLLER,
    CONFIGURATORENTRYARRAY,
    COMPOSITEFLEXCHART,
    COMPOSITEOFSIMPLE,
    PAQUERY,
    MODELRECORDS,
}
