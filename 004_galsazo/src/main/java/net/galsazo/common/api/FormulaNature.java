/*
 * Enumerates formula natures, each with a database value and a REST API value, and builds two
 * static maps so either string can be turned back into its constant. The static block fills both
 * maps once all constants exist, and both lookups return null for any string that no constant
 * carries. DEFAULT's database value is null, and HashMap accepts a null key, so
 * getViaDBValue(null) returns DEFAULT. isHeaderNature tests membership in a fixed set of three
 * constants.
 */
package net.galsazo.common.api;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FormulaNature implements IFormulaNature {

	/**
	 * The null database value makes DEFAULT the entry under the null key in lookupViaDBValue.
	 */
	DEFAULT(null, "DEFAULT"),
	QUOTE_HEADER("quoteHeader", "QH"),
	QUOTE_PRODUCT_FILTER("quoteProductFilter", "QPF"),
	CONTRACT_TERM_TYPE_FILTER("contractTermTypeFilter", "CTTF"),
	CONTRACT("contract", "CT"),
	CONTRACT_HEADER("contractHeader", "CTH"),
	REBATE("rebateAgreement", "RBA"),
	REBATE_AGREEMENT_HEADER("rebateAgreementHeader", "RBAH"),
	REBATE_TYPE_FILTER("rebateTypeFilter", "RBTF"),
	PA_DATALOAD("paDataLoad", "PADL"),
	PA_QUERY("paQuery", "PAQ"),
	LIBRARY("library", "LIB"),
	PRODUCT_DETAIL("productDetail", "PD"),
	CUSTOMER_DETAIL("customerDetail", "CD"),
	REBATE_DETAIL("rebateDetail", "RD"),
	CUSTOMER_INPUT_FILTER("customerInputFilter", "CIF"),
	PRODUCT_INPUT_FILTER("productInputFilter", "PIF"),
	QUOTE_ENTITLEMENT_FILTER("quoteEntitlementFilter", "QEF"),
	CONTRACT_ENTITLEMENT_FILTER("contractEntitlementFilter", "CTEF"),
	REBATE_AGREEMENT_ENTITLEMENT_FILTER("rebateAgreementEntitlementFilter", "RBAEF"),
	CALCULATION_FLOW("calculationFlow", "CF"),
	INLINE_DETAILS_VIEW("inlineDetailsView", "IDV"),
	MATRIX("matrix", "MX"),
	REBATE_AGREEMENT_TEMPLATE("rebateAgreementTemplate", "RAT"),
	MODEL("model", "M"),
	CREATION_WORKFLOW("creationWorkflow", "CWF"),
	WORKFLOW_DELEGATION_USER_FILTER("wdUserFilter", "WDUF"),
	QUOTES_MASS_UPDATE("quotesMassUpdate", "QMU"),
	CONTRACTS_MASS_UPDATE("contractsMassUpdate", "CTMU"),
	CLAIM("claim", "CL"),
	CO_HEADER("coHeader", "COH"),
	EVENT_HOOK("eventHook", "EH"),
	DEALPLAN_HEADER("dealPlanHeader", "DPH"),
	COMPENSATION("compensation", "COMP"),
	COMPENSATION_HEADER("compensationHeader", "COMPH"),
	COMPENSATION_CONDITION_TYPE_FILTER("compensationConditionTypeFilter", "COMPCTF"),
	COMPENSATION_ENTITLEMENT_FILTER("compensationEntitlementFilter", "COMPEF"),
	CFO_HEADER("cfoHeader", "CFOH"),
	MODEL_CALCULATION("modelCalculation", "MC"),
	MODEL_EVALUATION("modelEvaluation", "ME"),
	MODEL_PARALLEL_CALCULATION("modelParallelCalculation", "MPC"),
	PARAMETRIZED_CALCULATION_FLOW("parametrizedCalculationFlow", "PCF"),
	DIST_PACALC("distPACalc", "DPAC");

	/**
	 * The capacity is one more than the number of constants, with load factor 1, so filling the
	 * map never triggers a resize.
	 */
	private static final Map<String, FormulaNature> lookupViaDBValue = new HashMap<>(FormulaNature.values().length + 1, 1);
	private static final Map<String, FormulaNature> lookupViaRestApiValue = new HashMap<>(FormulaNature.values().length + 1, 1);

    private String dbValue;
    private String restApiValue;

	public static FormulaNature getViaDBValue(String dbValue) {
		return lookupViaDBValue.get(dbValue);
	}

	public static FormulaNature getViaRestApiValue(String restApiValue) {
		return lookupViaRestApiValue.get(restApiValue);
	}

	static {
		// A later put replaces an earlier one under the same key, so each value must stay distinct
		// across constants, or the earlier constant can no longer be found; every value listed
		// here is distinct.
		for (FormulaNature nature : EnumSet.allOf(FormulaNature.class)) {
			lookupViaDBValue.put(nature.dbValue, nature);
		}
		for (FormulaNature nature : EnumSet.allOf(FormulaNature.class)) {
			lookupViaRestApiValue.put(nature.restApiValue, nature);
		}
	}

    FormulaNature(String dbValue, String restApiValue) {
        this.dbValue = dbValue;
        this.restApiValue = restApiValue;
    }

    @Override
    public String getDbValue() {
		return dbValue;
	}

    @Override
    public String getRestApiValue() {
        return restApiValue;
    }

    /**
     * Only QUOTE_HEADER, CONTRACT_HEADER and REBATE_AGREEMENT_HEADER count, so other constants
     * named as headers, such as CO_HEADER or CFO_HEADER, return false. Calling equals on the
     * constants means a null argument returns false instead of throwing.
     */
    public static boolean isHeaderNature(FormulaNature n) {
        if (QUOTE_HEADER.equals(n) || CONTRACT_HEADER.equals(n) || REBATE_AGREEMENT_HEADER.equals(n)) {
            return true;
        }
        return false;
    }

}
