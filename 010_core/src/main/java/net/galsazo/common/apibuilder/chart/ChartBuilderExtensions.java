package net.galsazo.common.apibuilder.chart;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.common.api.chart.FilterOperator;
import net.galsazo.common.api.chart.SeriesType;
import net.galsazo.common.apibuilder.AbstractAdditionalMeasure;
import net.galsazo.common.apibuilder.AbstractOptions;
import net.galsazo.common.apibuilder.AbstractSeries;
import net.galsazo.common.apibuilder.BuilderExtensions.GroovyDefaultImport;

/**
 * The builder classes of this family and the types that logics use with them without an import.
 */
public class ChartBuilderExtensions {

    private static final List<Class<?>> BUILDER_CLASSES = List.of(ChartBuilder.class, Filters.class, AbstractSeries.class, AbstractOptions.class, AbstractAdditionalMeasure.class);
    private static final List<Class<?>> DEFAULT_IMPORTS = List.of(FilterOperator.class, SeriesType.class);

    /**
     * True for an instance of one of the family's builder classes.
     */
    public static boolean isBuilderClass(Object o) {
        return o != null && BUILDER_CLASSES.stream().anyMatch(c -> c.isInstance(o));
    }

    /**
     * True for a value of a default-imported type, which a script names by its simple class name.
     */
    public static boolean isDefaultImport(Object o) {
        return o != null && DEFAULT_IMPORTS.stream().anyMatch(c -> c.isInstance(o));
    }

    /**
     * True for one of the family's builder classes or default-imported types themselves.
     */
    public static boolean isClass(Object o) {
        return BUILDER_CLASSES.contains(o) || DEFAULT_IMPORTS.contains(o);
    }

    public static List<GroovyDefaultImport> getGroovyDefaultImports() {
        List<GroovyDefaultImport> imports = new ArrayList<>();
        for (Class<?> c : DEFAULT_IMPORTS) {
            imports.add(new GroovyDefaultImport(c.getSimpleName(), c));
        }
        return imports;
    }
}
