package net.galsazo.pckg.processing.element;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.function.Function;

import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingException;

/**
 * Turns a field that holds JSON as a string (e.g. an element's {@code labelTranslations}) back into JSON; other
 * values stay as they are. Returns the node it changed.
 */
public class UnfoldField implements Function<ObjectNode, JsonNode> {

    /**
     * One shared mapper, used only to read text into trees.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ProcessingContext context;
    private final String field;

    public UnfoldField(ProcessingContext context, String field) {
        this.context = context;
        this.field = field;
    }

    @Override
    public JsonNode apply(ObjectNode node) {
        JsonNode value = node.get(field);
        // Absent fields, JSON nulls and non-text values are left as they are.
        if (value != null && value.isTextual()) {
            String text = value.asText().trim();
            // Only text starting with { or [ after trimming is parsed, so a plain label like
            // "Price" stays a string; the trimmed text is what gets stored.
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    node.set(field, MAPPER.readTree(text));
                } catch (IOException e) {
                    // Malformed JSON fails the run, with the node as subject, instead of keeping
                    // the string.
                    throw new ProcessingException(node, "Cannot unfold " + field, e);
                }
            }
        }
        // The same node, changed in place.
        return node;
    }
}
