/*
 * Looks up line items of a rebate agreement view by rebate type, scanning the id-to-item map
 * inherited from LineItemHelper and turning each match into a LineItem.
 */
package net.galsazo.common.apibuilder.rebateagreement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.apibuilder.clicoll.LineItemHelper;

public class RebateAgreementHelper extends LineItemHelper {

    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------

    public RebateAgreementHelper(Map<String, Object> calculableLineItemCollection) {
        super(calculableLineItemCollection);
    }

    //------------------------------------------------------------------------------------
    // rebate agreement specific methods
    //------------------------------------------------------------------------------------

    public List<LineItem> findAllWithRebateTypeUN(String rebateTypeUN) {
        List<LineItem> is = new ArrayList();
        for (Map.Entry<String, Object> e : idToLineItem.entrySet()) {
            // Each stored value is cast to a Map, so any other value throws ClassCastException.
            Map<String, Object> lineItemMap = (Map<String, Object>) e.getValue();
            Object rebateType = lineItemMap.get("rebateType");
            // The argument's equals is used, so a null argument throws NullPointerException and
            // items without a rebateType key never match; for "R1", items typed "R1" and "R2" give
            // a one-element list, and no match gives an empty list.
            if (rebateTypeUN.equals(rebateType)) {
                is.add(lineItemFromMap(lineItemMap));
            }
        }
        return is;
    }
}
