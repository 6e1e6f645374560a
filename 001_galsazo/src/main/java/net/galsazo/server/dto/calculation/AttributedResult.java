package net.galsazo.server.dto.calculation;

import java.util.HashMap;
import java.util.Map;

/**
 * A result value with display attributes (suffix, cell styles, value options, ...), as built by
 * api.attributedResult(value).
 */
public class AttributedResult {

    private final Object result;
    /**
     * Mutable despite final: withAttribute changes this object and returns it for chaining.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    public AttributedResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Returns null for an attribute that is not set.
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public AttributedResult withAttribute(String name, Object value) {
        // A repeated name replaces the earlier value.
        attributes.put(name, value);
        return this;
    }
}
