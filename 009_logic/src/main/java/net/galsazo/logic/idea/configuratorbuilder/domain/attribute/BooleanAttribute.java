/*
 * Boolean attribute with a default value but no min or max bounds.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;

import net.galsazo.logic.idea.configuratorbuilder.domain.NodeProperty;

@JsonTypeName("BOOLEAN")
public class BooleanAttribute extends Attribute implements HasDefaultValue<Boolean> {

    /**
     * Starts as FALSE rather than null; setDefaultValue still accepts null.
     */
    @NodeProperty
    private Boolean defaultValue = Boolean.FALSE;

    public BooleanAttribute() {
    }

    public BooleanAttribute(String uniqueName) {
        super(uniqueName);
    }

    @Override
    public Boolean getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @JsonIgnore
    @Override
    public Class<Boolean> getDefaultValueType() {
        return Boolean.class;
    }
}
