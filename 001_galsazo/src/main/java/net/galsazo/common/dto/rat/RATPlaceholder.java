/*
 * Immutable pair of a unique name and an input type, which Jackson builds through the annotated
 * constructor.
 */
package net.galsazo.common.dto.rat;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import net.galsazo.common.api.InputType;

/**
 * Placeholder identified by a unique name and an input type.
 */
public class RATPlaceholder {
    private final String uniqueName;
    private final InputType type;

    @JsonCreator
    public RATPlaceholder(@JsonProperty("uniqueName") String uniqueName, @JsonProperty("type") InputType type) {
        // Both values are required: a missing property reaches requireNonNull as null and throws
        // NullPointerException, so deserialization fails.
        Objects.requireNonNull(uniqueName);
        Objects.requireNonNull(type);
        this.uniqueName = uniqueName;
        this.type = type;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public InputType getType() {
        return type;
    }
}
