/*
 * An operand that gives the same JSON value whatever the object; EqualFilter takes it as its
 * second operand.
 */
package net.galsazo.pckg.processing.filter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class ConstantFilter implements ValueFilter {

    private final JsonNode value;

    public ConstantFilter(JsonNode value) {
        this.value = value;
    }

    @Override
    public JsonNode valueOf(ObjectNode item) {
        return value;
    }
}
