package net.galsazo.pckg.processing.filter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * The value at a field path of the object (missing when the path is absent).
 */
public class PathFilter implements ValueFilter {

    private final List<String> jsonPath;

    public PathFilter(List<String> jsonPath) {
        this.jsonPath = jsonPath;
    }

    @Override
    public JsonNode valueOf(ObjectNode item) {
        JsonNode node = item;
        for (String field : jsonPath) {
            // path() never returns null: a missing step carries a missing node through the rest,
            // and an empty path gives the item itself.
            node = node.path(field);
        }
        return node;
    }
}
