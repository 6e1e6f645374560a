/*
 * Static factories for single filter conditions as Jackson ObjectNodes; equal and startsWith fix
 * the operator, while condition takes any operator.
 */
package net.galsazo.logic.core.criteria;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * One condition of a filter as the server reads it: {@code {"fieldName": f, "operator": op, "value": v}}.
 */
public final class CriteriaBuilder {

    /**
     * Package-visible so FilterCriteriaBuilder makes its nodes with the same mapper.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    private CriteriaBuilder() {
    }

    public static ObjectNode equal(String fieldName, Object value) {
        return condition("equals", fieldName, value);
    }

    public static ObjectNode startsWith(String fieldName, String value) {
        return condition("startsWith", fieldName, value);
    }

    public static ObjectNode condition(String operator, String fieldName, Object value) {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("fieldName", fieldName);
        node.put("operator", operator);
        // valueToTree turns any value, such as a number or a list, into JSON.
        node.set("value", MAPPER.valueToTree(value));
        return node;
    }
}
