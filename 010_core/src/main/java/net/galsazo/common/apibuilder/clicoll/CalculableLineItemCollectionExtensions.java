/*
 * Classifies objects against the calculable line item collection builder family and lists its
 * Groovy default imports, through one shared Family.
 */
package net.galsazo.common.apibuilder.clicoll;

import java.util.List;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.BuilderExtensions.Family;
import net.galsazo.common.apibuilder.BuilderExtensions.GroovyDefaultImport;

/**
 * The builder classes of this family and the types that logics use with them without an import.
 */
public class CalculableLineItemCollectionExtensions {

    /**
     * The builder classes are the collection builder and LineItemHelper; HeaderPhase is the one
     * type usable without an import.
     */
    private static final Family FAMILY = new Family(List.of(CalculableLineItemCollectionBuilder.class, LineItemHelper.class), List.of(HeaderPhase.class));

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
