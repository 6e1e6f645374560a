package net.galsazo.pckg.processing;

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
        return Boolean.TRUE.equals(processingMap().get(option));
    }
}
