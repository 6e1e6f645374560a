package net.galsazo.logic.core.criteria;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A filter as the server reads it: {@code {"_constructor": "AdvancedCriteria", "operator": "and"|"or",
 * "criteria": [conditions and nested filters]}}; "and" unless {@link #or()} is called.
 */
public class FilterCriteriaBuilder {

    /**
     * One operator applies to the whole filter. The last and() or or() call wins, whatever
     * conditions were added before it.
     */
    private String operator = "and";
    private final ArrayNode criteria = CriteriaBuilder.MAPPER.createArrayNode();

    public FilterCriteriaBuilder and() {
        operator = "and";
        return this;
    }

    public FilterCriteriaBuilder or() {
        operator = "or";
        return this;
    }

    public FilterCriteriaBuilder with(ObjectNode condition) {
        criteria.add(condition);
        return this;
    }

    /**
     * Adds a nested filter (its {@code _constructor} dropped).
     */
    public FilterCriteriaBuilder withSubFilter(ObjectNode filter) {
        // The filter is copied, so later changes to the given filter don't reach this one, and the
        // caller's filter keeps its _constructor.
        ObjectNode nested = filter.deepCopy();
        nested.remove("_constructor");
        criteria.add(nested);
        return this;
    }

    public ObjectNode create() {
        ObjectNode node = CriteriaBuilder.MAPPER.createObjectNode();
        node.put("_constructor", "AdvancedCriteria");
        node.put("operator", operator);
        // The criteria are copied, so create() can be called again and later with() calls don't
        // change a filter already created.
        node.set("criteria", criteria.deepCopy());
        return node;
    }
}
