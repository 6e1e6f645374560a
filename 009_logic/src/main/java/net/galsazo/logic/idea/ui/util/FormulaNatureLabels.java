/*
 * Holds two fixed lists of label/value pairs for formula natures, one for pricing logic and one
 * for workflow logic, both filled once when the class is initialized. Callers choose a list with
 * the isWorkflowLogic flag: getLabels hands out its entries as choices, and getItemByValue maps a
 * stored value back to its pair. No shown code changes the lists after initialization, so
 * insertion order is the order callers see.
 */
package net.galsazo.logic.idea.ui.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.WorkflowFormulaNature;
import net.galsazo.logic.core.model.PairedItem;

public class FormulaNatureLabels {

    /**
     * Each pair holds the display text first and the stored database value second; getItemByValue
     * matches only on the second.
     */
    private static final List<PairedItem<String, String>> PRICINGFORMULA_LABELS = new ArrayList<>();
    private static final List<PairedItem<String, String>> WORKFLOWFORMULA_LABELS = new ArrayList<>();

    static {
        // Static initializers run in textual order, so this block must stay below the two list
        // fields; placed above them it would run while the lists are still null and throw
        // NullPointerException.
        setPricingFormulaNatureLabels();
        setWorkflowFormulaNatureLabels();
    }

    /**
     * The array is sized exactly to the list, so toArray fills it and returns it directly; each
     * call builds a new array, so changing its slots leaves the list as it is, though the pair
     * objects are shared. For example, getLabels(true) returns two pairs, "Post step" then
     * "Default".
     */
    public static PairedItem<String, String>[] getLabels(boolean isWorkflowLogic) {
        List<PairedItem<String, String>> list = isWorkflowLogic ? WORKFLOWFORMULA_LABELS : PRICINGFORMULA_LABELS;
        return list.toArray(new PairedItem[list.size()]);
    }

    /**
     * Entries are grouped by label and the add order is the display order. If two entries ever had
     * the same stored value, getItemByValue would always return the earlier one.
     */
    private static void setPricingFormulaNatureLabels() {
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Calculable Object header", FormulaNature.CO_HEADER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Calculation flow", FormulaNature.CALCULATION_FLOW.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Creation workflow", FormulaNature.CREATION_WORKFLOW.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Claim", FormulaNature.CLAIM.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Compensation", FormulaNature.COMPENSATION.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Compensation header", FormulaNature.COMPENSATION_HEADER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Compensation condition type filter", FormulaNature.COMPENSATION_CONDITION_TYPE_FILTER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Compensation entitlement filter", FormulaNature.COMPENSATION_ENTITLEMENT_FILTER.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Contract", FormulaNature.CONTRACT.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Contract header", FormulaNature.CONTRACT_HEADER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Contract term type filter", FormulaNature.CONTRACT_TERM_TYPE_FILTER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Contract entitlement filter", FormulaNature.CONTRACT_ENTITLEMENT_FILTER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Contracts massupdate", FormulaNature.CONTRACTS_MASS_UPDATE.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Customer detail", FormulaNature.CUSTOMER_DETAIL.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Custom form header", FormulaNature.CFO_HEADER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Customer input filter", FormulaNature.CUSTOMER_INPUT_FILTER.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Deal planner", FormulaNature.DEALPLAN_HEADER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Default", FormulaNature.DEFAULT.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Event Hook", FormulaNature.EVENT_HOOK.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Inline details", FormulaNature.INLINE_DETAILS_VIEW.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Library", FormulaNature.LIBRARY.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Matrix", FormulaNature.MATRIX.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Model", FormulaNature.MODEL.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Model Parallel Calculation", FormulaNature.MODEL_PARALLEL_CALCULATION.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Model Calculation", FormulaNature.MODEL_CALCULATION.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Model Evaluation", FormulaNature.MODEL_EVALUATION.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("PA dataload", FormulaNature.PA_DATALOAD.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("PA distributed dataload", FormulaNature.DIST_PACALC.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("PA Query", FormulaNature.PA_QUERY.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Parametrized Calculation Flow", FormulaNature.PARAMETRIZED_CALCULATION_FLOW.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Product detail", FormulaNature.PRODUCT_DETAIL.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Product input filter", FormulaNature.PRODUCT_INPUT_FILTER.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Quote entitlement filter", FormulaNature.QUOTE_ENTITLEMENT_FILTER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Quote header", FormulaNature.QUOTE_HEADER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Quote product filter", FormulaNature.QUOTE_PRODUCT_FILTER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Quotes massupdate", FormulaNature.QUOTES_MASS_UPDATE.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Rebate", FormulaNature.REBATE.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Rebate agreement header", FormulaNature.REBATE_AGREEMENT_HEADER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Rebate agreement template", FormulaNature.REBATE_AGREEMENT_TEMPLATE.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Rebate detail", FormulaNature.REBATE_DETAIL.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Rebate entitlement filter", FormulaNature.REBATE_AGREEMENT_ENTITLEMENT_FILTER.getDbValue()));
        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Rebate type filter", FormulaNature.REBATE_TYPE_FILTER.getDbValue()));

        PRICINGFORMULA_LABELS.add(PairedItem.getInstance("Workflow delegation filter", FormulaNature.WORKFLOW_DELEGATION_USER_FILTER.getDbValue()));
    }

    /**
     * Only two workflow natures are offered; both this list and the pricing list contain an entry
     * labelled "Default", each taking its value from its own enum.
     */
    private static void setWorkflowFormulaNatureLabels() {
        WORKFLOWFORMULA_LABELS.add(PairedItem.getInstance("Post step", WorkflowFormulaNature.WORKFLOW_POST_STEP_LOGIC.getDbValue()));
        WORKFLOWFORMULA_LABELS.add(PairedItem.getInstance("Default", WorkflowFormulaNature.DEFAULT.getDbValue()));
    }

    /**
     * The flag picks which list is searched, so a value present only in the other list gives null.
     * A null key matches an entry whose value is null, and a non-null key is compared with equals;
     * the first match in insertion order wins.
     */
    public static PairedItem<String, String> getItemByValue(boolean isWorkflowLogic, String key) {
        List<PairedItem<String, String>> list = isWorkflowLogic ? WORKFLOWFORMULA_LABELS : PRICINGFORMULA_LABELS;
        Optional<PairedItem<String, String>> item = list.stream()
                .filter(i ->
                        key == null && i.getValue() == null
                                || key != null && key.equals(i.getValue())
                ).findFirst();
        // Returns null rather than the Optional, so callers must check for null when the value is
        // unknown.
        if (item.isPresent()) {
            return item.get();
        }
        return null;
    }
}
