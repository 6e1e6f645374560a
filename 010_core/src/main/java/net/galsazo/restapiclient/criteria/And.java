package net.galsazo.restapiclient.criteria;

import java.util.Collection;

import net.galsazo.logic.core.criteria.FilterCriteriaBuilder;

public class And extends CriteriaList {

    public And(Criterion... criteria) {
        super(criteria);
    }

    public And(Collection<? extends Criterion> criteria) {
        super(criteria);
    }

    @Override
    protected FilterCriteriaBuilder builder() {
        return new FilterCriteriaBuilder().and();
    }
}
