/*
 * Describes how an attribute is priced, holding an attribute name, an AttributeLookup, a
 * multiplyBy name and a map of numbers; each factory fills either the attribute or the lookup and
 * leaves the rest null. Section.findReferences scans the lookup's filter under the Price Look-Up
 * placement.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import java.util.Map;

public class PricingStrategy implements HasAttributeLookup {
    private String attribute;
    private AttributeLookup lookup;
    private String multiplyBy;
    /**
     * Null until setMap is called; setMap stores the caller's map itself.
     */
    private Map<String, Number> map;

    public static PricingStrategy fromAttribute(String attribute) {
        PricingStrategy s = new PricingStrategy();
        s.setAttribute(attribute);
        return s;
    }

    public static PricingStrategy fromLookup(AttributeLookup lookup) {
        PricingStrategy s = new PricingStrategy();
        s.setLookup(lookup);
        return s;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public AttributeLookup getLookup() {
        return lookup;
    }

    @Override
    public void setLookup(AttributeLookup lookup) {
        this.lookup = lookup;
    }

    public String getMultiplyBy() {
        return multiplyBy;
    }

    public void setMultiplyBy(String multiplyBy) {
        this.multiplyBy = multiplyBy;
    }

    public Map<String, Number> getMap() {
        return map;
    }

    public void setMap(Map<String, Number> map) {
        this.map = map;
    }
}
