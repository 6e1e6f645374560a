/*
 * Builds filter criterion ObjectNodes with FilterCriteriaBuilder: a single equality, an AND of two
 * or N equalities, or an AND around one starts-with test.
 */
package net.galsazo.logic.core;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.logic.core.criteria.CriteriaBuilder;
import net.galsazo.logic.core.criteria.FilterCriteriaBuilder;

public class PfxFilters {

    public static ObjectNode getSimpleCriteria(String fieldName, Object value) {
        return new FilterCriteriaBuilder()
                .with(CriteriaBuilder.equal(fieldName, value)).create();
    }

    public static ObjectNode getSimpleCriteria2(String fieldName1, Object value1, String fieldName2, Object value2) {
        return new FilterCriteriaBuilder()
                .and()
                .with(CriteriaBuilder.equal(fieldName1, value1))
                .with(CriteriaBuilder.equal(fieldName2, value2))
                .create();
    }

    /**
     * Pairs fieldNames[i] with values[i]; mismatched lengths are rejected before any builder
     * exists, while two empty arrays yield an and() with no conditions.
     */
    public static ObjectNode getSimpleCriteriaN(String[] fieldNames, Object[] values) {
        if (fieldNames.length != values.length) {
            throw new IllegalArgumentException("getSimpleCriteriaN: arrays needs to be same size");
        }
        FilterCriteriaBuilder builder = new FilterCriteriaBuilder()
                .and();
        for (int i = 0; i < fieldNames.length; i++) {
            builder.with(CriteriaBuilder.equal(fieldNames[i], values[i]));
        }
        return builder.create();
    }

    /**
     * Unlike getSimpleCriteria, the single condition here is wrapped in and().
     */
    public static ObjectNode getStartsWithCriteria(String fieldName, String value) {
        return new FilterCriteriaBuilder()
                .and()
                .with(CriteriaBuilder.startsWith(fieldName, value))
                .create();
    }
}
