/*
 * Answers whether an object belongs to the chart builder family and lists the Groovy default
 * imports it offers. Each method delegates to one shared Family.
 */
package net.galsazo.common.apibuilder.chart;

import java.util.List;

import net.galsazo.common.api.chart.FilterOperator;
import net.galsazo.common.api.chart.SeriesType;
import net.galsazo.common.apibuilder.AbstractAdditionalMeasure;
import net.galsazo.common.apibuilder.AbstractOptions;
import net.galsazo.common.apibuilder.AbstractSeries;
import net.galsazo.common.apibuilder.BuilderExtensions.Family;
import net.galsazo.common.apibuilder.BuilderExtensions.GroovyDefaultImport;

/**
 * The builder classes of this family and the types that logics use with them without an import.
 */
public class ChartBuilderExtensions {

    /**
     * The first list holds the builder classes, the second the types logics use without an import,
     * here the FilterOperator and SeriesType enums.
     */
    private static final Family FAMILY = new Family(List.of(ChartBuilder.class, Filters.class, AbstractSeries.class, AbstractOptions.class, AbstractAdditionalMeasure.class), List.of(FilterOperator.class, SeriesType.class));

    public static boolean isBuilderClass(Object o) {
        return FAMILY.isBuilderClass(o);
    }

    public static boolean isDefaultImport(Object o) {
        return FAMILY.isDefaultImport(o);
    }

    public static boolean isClass(Object o) {
        return FAMILY.isClass(o);
    }

    public static List<GroovyDefaultImport> getGroovyDefaultImports() {
        return FAMILY.getGroovyDefaultImports();
    }
}
