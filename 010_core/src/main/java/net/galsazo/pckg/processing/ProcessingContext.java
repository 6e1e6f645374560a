package net.galsazo.pckg.processing;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.Map;

/**
 * The options of one transformation run (intactLabels, keepUserGroups, includeData, syntaxCheck,
 * withPreferences), kept by name.
 */
public interface ProcessingContext {

    Map<String, Object> processingMap();

    /**
     * True when the option is set to Boolean.TRUE.
     */
    default boolean is(String option) {
        // An absent option, or any other value such as the string "true", counts as false.
        return Boolean.TRUE.equals(processingMap().get(option));
    }

    /**
     * The writer of the files a run writes: indented, keys in order.
     */
    default ObjectWriter objectWriter() {
        // Builds a new mapper on every call, so callers that write many files may keep the writer.
        return new ObjectMapper().writer(SerializationFeature.INDENT_OUTPUT).with(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
    }
}
