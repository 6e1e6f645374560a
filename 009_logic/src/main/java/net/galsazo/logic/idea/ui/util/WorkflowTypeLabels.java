/*
 * Keeps a fixed list of display labels paired with workflow type names, built once in the static
 * initializer. getLabels returns the pairs in insertion order for use as choices, and
 * getItemByValue maps a stored type name back to its pair.
 */
package net.galsazo.logic.idea.ui.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.galsazo.common.api.WorkflowType;
import net.galsazo.logic.core.model.PairedItem;

public class WorkflowTypeLabels {

    /**
     * Despite the name this is the full list of 14 pairs, label first and type name second; the
     * add order below is the order getLabels returns.
     */
    private static final List<PairedItem<String, String>> INSTANCE = new ArrayList<>();

    static {
        INSTANCE.add(PairedItem.getInstance("Claim", WorkflowType.CLAIM.typeName()));
        INSTANCE.add(PairedItem.getInstance("Contract", WorkflowType.CONTRACT.typeName()));
        INSTANCE.add(PairedItem.getInstance("Compensation", WorkflowType.COMPENSATION.typeName()));
        INSTANCE.add(PairedItem.getInstance("Compensation Record", WorkflowType.COMPENSATIONRECORD.typeName()));
        INSTANCE.add(PairedItem.getInstance("Custom Form", WorkflowType.CUSTOMFORM.typeName()));
        INSTANCE.add(PairedItem.getInstance("Data Change Request", WorkflowType.DATACHANGEREQUEST.typeName()));
        INSTANCE.add(PairedItem.getInstance("Deal planner", WorkflowType.DEALPLAN.typeName()));
        INSTANCE.add(PairedItem.getInstance("Policy record", WorkflowType.MODELRECORD.typeName()));
        INSTANCE.add(PairedItem.getInstance("Price Grid Item", WorkflowType.PRICEGRIDITEM.typeName()));
        INSTANCE.add(PairedItem.getInstance("Pricelist", WorkflowType.PRICELIST.typeName()));
        INSTANCE.add(PairedItem.getInstance("Quote", WorkflowType.QUOTE.typeName()));
        INSTANCE.add(PairedItem.getInstance("Rebate Agreement", WorkflowType.REBATEAGREEMENT.typeName()));
        INSTANCE.add(PairedItem.getInstance("Rebate Record", WorkflowType.REBATERECORD.typeName()));
        INSTANCE.add(PairedItem.getInstance("Model", WorkflowType.MODEL.typeName()));
    }

    /**
     * A new array of the same length as the list is built on every call, so callers cannot change
     * the list through it.
     */
    public static PairedItem<String, String>[] getLabels() {
        return INSTANCE.toArray(new PairedItem[INSTANCE.size()]);
    }

    public static PairedItem<String, String> getItemByValue(String value) {
        // The stored value's equals is called with the argument, so a null argument matches no
        // entry and the method returns null, unlike FormulaNatureLabels, which matches null values
        // explicitly. The first matching pair in insertion order is returned.
        Optional<PairedItem<String, String>> item = INSTANCE.stream().filter(i -> i.getValue().equals(value)).findFirst();
        if (item.isPresent()) {
            return item.get();
        }
        return null;
    }
}
