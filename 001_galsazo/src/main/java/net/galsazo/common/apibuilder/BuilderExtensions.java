/*
 * Answers, for the ChartBuilderExtensions, CalculableLineItemCollectionExtensions and
 * CalculationFlowActionExtensions sets together, whether a value is a builder, a default-imported
 * value or one of their classes, and lists the Groovy default imports. Each static check ORs the
 * three sets' answers, so a hit in any one set is enough. Methods relies on isDefaultImport to
 * print such argument values by their simple class name, which matches the alias each Family gives
 * them in getGroovyDefaultImports.
 */
package net.galsazo.common.apibuilder;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.common.apibuilder.calculationflowaction.CalculationFlowActionExtensions;
import net.galsazo.common.apibuilder.chart.ChartBuilderExtensions;
import net.galsazo.common.apibuilder.clicoll.CalculableLineItemCollectionExtensions;

public class BuilderExtensions {

    /**
     * Pairs an alias with a class for a Groovy default import; className gives the fully qualified
     * name from Class.getName.
     */
    public static final class GroovyDefaultImport {
        private String _alias;
        private Class<?> _clazz;

        public GroovyDefaultImport(String alias, Class<?> className){
            _alias = alias;
            _clazz = className;
        }

        public String alias(){
            return _alias;
        }

        public String className(){
            return _clazz.getName();
        }
    }

    /**
     * One extension set: its builder classes and the types that logics use with them without an import.
     */
    public static final class Family {
        private final List<Class<?>> builderClasses;
        private final List<Class<?>> defaultImports;

        public Family(List<Class<?>> builderClasses, List<Class<?>> defaultImports) {
            this.builderClasses = builderClasses;
            this.defaultImports = defaultImports;
        }

        /**
         * True for an instance of one of the set's builder classes.
         */
        public boolean isBuilderClass(Object o) {
            // Matches by Class.isInstance, so instances of subclasses of a listed builder class
            // also count; null is never a builder.
            return o != null && builderClasses.stream().anyMatch(c -> c.isInstance(o));
        }

        /**
         * True for a value of a default-imported type, which a script names by its simple class name.
         */
        public boolean isDefaultImport(Object o) {
            return o != null && defaultImports.stream().anyMatch(c -> c.isInstance(o));
        }

        /**
         * True for one of the set's builder classes or default-imported types themselves.
         */
        public boolean isClass(Object o) {
            // Uses List.contains, so it matches the Class objects themselves; an instance of a
            // builder class gives false here.
            return builderClasses.contains(o) || defaultImports.contains(o);
        }

        public List<GroovyDefaultImport> getGroovyDefaultImports() {
            List<GroovyDefaultImport> imports = new ArrayList<>();
            for (Class<?> c : defaultImports) {
                // The alias is the simple name, so a class a.b.Foo gives alias Foo with className
                // a.b.Foo.
                imports.add(new GroovyDefaultImport(c.getSimpleName(), c));
            }
            return imports;
        }
    }

    public static boolean isBuilderClass(Object o) {
        return ChartBuilderExtensions.isBuilderClass(o) || CalculableLineItemCollectionExtensions.isBuilderClass(o) || CalculationFlowActionExtensions.isBuilderClass(o);
    }

    public static List<GroovyDefaultImport> getGroovyDefaultImports() {
        List<GroovyDefaultImport> defaultImports = new ArrayList<>();
        // Order is chart, then calculable line item collection, then calculation flow action; an
        // import listed by more than one set appears more than once.
        defaultImports.addAll(ChartBuilderExtensions.getGroovyDefaultImports());
        defaultImports.addAll(CalculableLineItemCollectionExtensions.getGroovyDefaultImports());
        defaultImports.addAll(CalculationFlowActionExtensions.getGroovyDefaultImports());
        return defaultImports;
    }

    public static boolean isDefaultImport(Object o) {
        return ChartBuilderExtensions.isDefaultImport(o) || CalculableLineItemCollectionExtensions.isDefaultImport(o) || CalculationFlowActionExtensions.isDefaultImport(o);
    }

    public static boolean isClass(Object o) {
        return ChartBuilderExtensions.isClass(o) || CalculableLineItemCollectionExtensions.isClass(o) || CalculationFlowActionExtensions.isClass(o);
    }
}
