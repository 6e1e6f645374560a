/*
 * A CriteriaList with operator "and"; both constructors give the same map.
 */
package net.galsazo.restapiclient.criteria;

import java.util.Collection;

public class And extends CriteriaList {

    public And(Criterion... criteria) {
        super("and", criteria);
    }

    public And(Collection<? extends Criterion> criteria) {
        super("and", criteria);
    }
}
