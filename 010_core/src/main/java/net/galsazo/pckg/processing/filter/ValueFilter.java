package net.galsazo.pckg.processing.filter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * An operand of a comparison filter: a value taken from the object or a constant.
 */
public interface ValueFilter {

    /**
     * The operand's value for this item, as compared by the filter.
     */
    JsonNode valueOf(ObjectNode item);
}
