package net.galsazo.restapiclient.criteria;

import java.util.Collection;

import net.galsazo.logic.core.criteria.FilterCriteriaBuilder;

public class Or extends CriteriaList {

    public Or(Criterion... criteria) {
        super(criteria);
    }

    public Or(Collection<? extends Criterion> criteria) {
        super(criteria);
    }

    @Override
    protected FilterCriteriaBuilder builder() {
        return new FilterCriteriaBuilder().or();
    }
}
