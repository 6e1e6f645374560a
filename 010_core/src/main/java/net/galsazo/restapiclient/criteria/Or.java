package net.galsazo.restapiclient.criteria;

import java.util.Collection;

/**
 * Any one of its criteria suffices. More can be appended with addCriterion.
 */
public class Or extends CriteriaList {

    public Or(Criterion... criteria) {
        super("or", criteria);
    }

    public Or(Collection<? extends Criterion> criteria) {
        super("or", criteria);
    }
}
