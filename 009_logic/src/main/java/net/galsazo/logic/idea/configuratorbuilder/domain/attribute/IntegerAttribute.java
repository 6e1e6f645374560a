/*
 * Integer attribute using Integer for its default value and its min and max bounds, inheriting
 * storage from AttributeWithDefaultAndMinMax.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("INTEGER")
public class IntegerAttribute extends AttributeWithDefaultAndMinMax<Integer, Integer> {

    public IntegerAttribute() {
    }

    public IntegerAttribute(String uniqueName) {
        super(uniqueName);
    }

    /**
     * Both tokens return Integer.class and are hidden from JSON.
     */
    @JsonIgnore
    @Override
    public Class<Integer> getDefaultValueType() {
        return Integer.class;
    }

    @JsonIgnore
    @Override
    public Class<Integer> getMinMaxValueType() {
        return Integer.class;
    }
}
