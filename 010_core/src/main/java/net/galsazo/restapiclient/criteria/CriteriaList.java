/*
 * Builds the AdvancedCriteria map once in the constructor. The criteria entry is a new ArrayList
 * copy, so addCriterion never changes the caller's array or collection. A CriteriaList is itself a
 * Criterion, so lists can nest.
 */
package net.galsazo.restapiclient.criteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.galsazo.restapiclient.model.BaseMap;

/**
 * Criteria joined by one operator: {@code {"_constructor": "AdvancedCriteria", "operator": "and"|"or",
 * "criteria": [...]}}.
 */
public abstract class CriteriaList extends BaseMap implements Criterion {

    protected CriteriaList(String operator, Collection<? extends Criterion> criteria) {
        put("_constructor", "AdvancedCriteria");
        put("operator", operator);
        put("criteria", new ArrayList<Criterion>(criteria));
    }

    protected CriteriaList(String operator, Criterion... criteria) {
        this(operator, Arrays.asList(criteria));
    }

    /**
     * Relies on the criteria entry still being the constructor's ArrayList; putting another type
     * there makes this cast fail.
     */
    @SuppressWarnings("unchecked")
    public CriteriaList addCriterion(Criterion criterion) {
        ((List<Criterion>) get("criteria")).add(criterion);
        return this;
    }
}
