package net.galsazo.restapiclient.criteria;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A filter or a condition of one; it is sent as the JSON that {@code logic.core.criteria} builds.
 */
public interface Criterion {

    @JsonValue
    ObjectNode toNode();
}
