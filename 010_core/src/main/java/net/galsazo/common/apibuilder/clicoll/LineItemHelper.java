package net.galsazo.common.apibuilder.clicoll;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes the line items of a calculable line item collection view by their lineId.
 */
public class LineItemHelper {

    /**
     * lineId to the line item's map, in the order of the collection's "lineItems".
     */
    protected final Map<String, Object> idToLineItem = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public LineItemHelper(Map<String, Object> calculableLineItemCollection) {
        // A null collection, a missing or non-list "lineItems", or non-map entries give an empty
        // or partial index, without an error.
        Object lineItems = calculableLineItemCollection == null ? null : calculableLineItemCollection.get("lineItems");
        if (lineItems instanceof List) {
            for (Object item : (List<Object>) lineItems) {
                if (item instanceof Map) {
                    Map<String, Object> lineItem = (Map<String, Object>) item;
                    // A later item with the same lineId replaces the earlier map but keeps its
                    // first position. Items with no lineId share the null key.
                    idToLineItem.put((String) lineItem.get("lineId"), lineItem);
                }
            }
        }
    }

    protected LineItem lineItemFromMap(Map<String, Object> lineItemMap) {
        return new LineItem(lineItemMap);
    }

    /**
     * A line item: a copy of its map, so a script reads its fields by name (lineItem.sku).
     */
    public static class LineItem extends LinkedHashMap<String, Object> {

        public LineItem(Map<String, Object> lineItemMap) {
            // This is a shallow copy, so nested maps and lists are shared with the view.
            super(lineItemMap);
        }
    }
}
