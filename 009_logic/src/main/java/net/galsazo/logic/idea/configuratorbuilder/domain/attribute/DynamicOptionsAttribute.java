/*
 * Attribute whose options come from an AttributeLookup; Section.findReferences checks that
 * lookup's filter under the Data Look-Up placement.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonTypeName;

import net.galsazo.logic.idea.configuratorbuilder.domain.NodeProperty;

@JsonTypeName("LOOKUP_OPTIONS")
public class DynamicOptionsAttribute extends Attribute implements HasAttributeLookup {

    @NodeProperty
    private AttributeLookup lookup;

    /**
     * Package-private no-argument constructor, so code outside this package must supply a unique
     * name.
     */
    DynamicOptionsAttribute() {
    }

    public DynamicOptionsAttribute(String uniqueName) {
        super(uniqueName);
    }

    @Override
    public AttributeLookup getLookup() {
        return lookup;
    }

    @Override
    public void setLookup(AttributeLookup lookup) {
        this.lookup = lookup;
    }
}
