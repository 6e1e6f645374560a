/*
 * Finds line items of a quote view whose "sku" entry equals a given SKU, scanning the id-to-item
 * map inherited from LineItemHelper and turning each match into a LineItem.
 */
package net.galsazo.common.apibuilder.quote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.apibuilder.clicoll.LineItemHelper;

public class QuoteHelper extends LineItemHelper {

    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------

    public QuoteHelper(Map<String, Object> calculableLineItemCollection) {
        super(calculableLineItemCollection);
    }

    //------------------------------------------------------------------------------------
    // quote specific methods
    //------------------------------------------------------------------------------------

    public List<LineItem> findAllWithSKU(String sku) {
        List<LineItem> is = new ArrayList();
        for (Map.Entry<String, Object> e : idToLineItem.entrySet()) {
            Map<String, Object> lineItemMap = (Map<String, Object>) e.getValue();
            Object itemSKU = lineItemMap.get("sku");
            // The argument's equals is used, so a null sku throws NullPointerException and items
            // without a "sku" key are skipped; for "A" with items "A", "B", "A" the list holds two
            // items, and no match gives an empty list.
            if (sku.equals(itemSKU)) {
                is.add(lineItemFromMap(lineItemMap));
            }
        }
        return is;
    }
}
