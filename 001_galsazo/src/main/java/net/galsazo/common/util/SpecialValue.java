package net.galsazo.common.util;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Lets a client ask for a value to be set to null as distinct from a Java null, while both
 * serialize the same way.
 */
public enum SpecialValue {
    /** Set <i>null</i> value (from client side) */
    NULL;

    @JsonValue
    Object toJson() { return null; }

    public static boolean isNull(Object value) {
        // Treats a Java null and NULL alike.
        return value == null || value == NULL;
    }
}
