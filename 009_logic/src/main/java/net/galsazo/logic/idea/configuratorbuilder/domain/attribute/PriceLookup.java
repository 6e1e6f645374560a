/*
 * Price lookup on a DataLookup source, naming the price attribute and a map of join attributes.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

import java.util.HashMap;
import java.util.Map;

public class PriceLookup extends DataLookup {

    private Map<String, String> joinMap;
    private String priceAttribute;

    public PriceLookup() {
        joinMap = new HashMap<>();
    }

    /**
     * Keyed by joinAttribute, so joining the same attribute again replaces its earlier partner.
     */
    void join(String joinAttribute, String onAttribute) {
        joinMap.put(joinAttribute, onAttribute);
    }

    /**
     * Stores the given map itself, so later join calls write into the caller's map.
     */
    public void setJoinMap(Map<String, String> joinMap) {
        this.joinMap = joinMap;
    }

    public Map<String, String> getJoinMap() {
        return joinMap;
    }

    public void setPriceAttribute(String priceAttribute) {
        this.priceAttribute = priceAttribute;
    }

    public String getPriceAttribute() {
        return priceAttribute;
    }

}
