/*
 * Abstract base for attribute nodes, adding a required flag, an optional pricing strategy, a tag
 * list and a list of extended class names to Node.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.NodeProperty;

/**
 * Fixes the order in which Jackson writes the listed properties when serializing subclasses.
 */
@JsonPropertyOrder({"nodeType", "uniqueName", "label", "inheritFrom", "inheritMode", "displayIf", "visibleIf",
  "attributeType", "typeCode", "targetName", "labelColumn", "priceColumn", "sortColumn",
  "labelUnique", "constraints"})
public abstract class Attribute extends Node {

    @NodeProperty
    protected boolean required;

    @NodeProperty
    protected PricingStrategy price;

    @NodeProperty
    protected List<String> tags = new ArrayList<>();

    // Unlike the fields above, not marked @NodeProperty.
    protected List<String> extendedClasses = new ArrayList<>();

    public Attribute() {
    }

    public Attribute(String uniqueName) {
        super(uniqueName);
    }

    public boolean isRequired() { return required; }

    public void setRequired(boolean required) { this.required = required; }

    public PricingStrategy getPrice() { return price; }

    public void setPrice(PricingStrategy price) { this.price = price; }

    public List<String> getTags() {
        return tags;
    }

    // Replaces the contents of the existing tag list, so lists already obtained from getTags see
    // the new tags.
    public void setTags(String... tags) {
        this.tags.clear();
        this.tags.addAll(Arrays.asList(tags));
    }

    void addExtendedClass(String extendedClass) {
        extendedClasses.add(extendedClass);
    }

    public List<String> getExtendedClasses() {
        return extendedClasses;
    }

    // Stores the caller's list itself rather than a copy, so later changes through either
    // reference are shared.
    public void setExtendedClasses(List<String> extendedClasses) {
        this.extendedClasses = extendedClasses;
    }

}
