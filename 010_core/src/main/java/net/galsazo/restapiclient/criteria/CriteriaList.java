package net.galsazo.restapiclient.criteria;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.galsazo.logic.core.criteria.FilterCriteriaBuilder;

/**
 * Criteria joined by one operator.
 */
public abstract class CriteriaList implements Criterion {

    private final List<Criterion> criteria = new ArrayList<>();

    protected CriteriaList(Collection<? extends Criterion> criteria) {
        this.criteria.addAll(criteria);
    }

    protected CriteriaList(Criterion... criteria) {
        this(Arrays.asList(criteria));
    }

    public CriteriaList addCriterion(Criterion criterion) {
        criteria.add(criterion);
        return this;
    }

    protected abstract FilterCriteriaBuilder builder();

    @Override
    public ObjectNode toNode() {
        FilterCriteriaBuilder builder = builder();
        for (Criterion c : criteria) {
            if (c instanceof CriteriaList) {
                builder.withSubFilter(c.toNode());
            } else {
                builder.with(c.toNode());
            }
        }
        return builder.create();
    }
}
