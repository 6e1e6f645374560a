/*
 * Looks up line items of a contract view by contract term type, scanning the id-to-item map
 * inherited from LineItemHelper and turning each match into a LineItem.
 */
package net.galsazo.common.apibuilder.contract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.apibuilder.clicoll.LineItemHelper;

public class ContractHelper extends LineItemHelper {

    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------

    public ContractHelper(Map<String, Object> calculableLineItemCollection) {
        super(calculableLineItemCollection);
    }

    //------------------------------------------------------------------------------------
    // contract specific methods
    //------------------------------------------------------------------------------------

    public List<LineItem> findAllWithContractTermTypeUN(String contractTermTypeUN) {
        List<LineItem> is = new ArrayList();
        for (Map.Entry<String, Object> e : idToLineItem.entrySet()) {
            // Each stored value is cast to a Map, so any other value throws ClassCastException.
            Map<String, Object> lineItemMap = (Map<String, Object>) e.getValue();
            Object contractTermType = lineItemMap.get("contractTermType");
            // The argument's equals is used, so a null argument throws NullPointerException and
            // items without a contractTermType key never match; for "T1", items typed "T1" and
            // "T2" give a one-element list, and no match gives an empty list.
            if (contractTermTypeUN.equals(contractTermType)) {
                is.add(lineItemFromMap(lineItemMap));
            }
        }
        return is;
    }
}
