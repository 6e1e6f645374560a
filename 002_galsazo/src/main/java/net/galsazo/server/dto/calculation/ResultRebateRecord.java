/*
 * Carries a rebate record's identifying fields as a calculation result of type REBATERECORD, and
 * builds a readable description from them when none was given.
 */
package net.galsazo.server.dto.calculation;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.galsazo.common.api.CalculationResultType;

public class ResultRebateRecord implements ComplexCalculationResult {
    private static final long serialVersionUID = -2194620977066033415L;

    @JsonProperty
    public String uniqueName;
    @JsonProperty
    public String name;
    @JsonProperty
    public String rebateRecordSetLabel;
    @JsonProperty
    public String description;
    @JsonProperty
    public String sourceId;

    protected ResultRebateRecord() {
        // for raw JSON
    }

    public ResultRebateRecord(Object rebateRecord) {
    }

    @Override
    public String getResultType() {
        return CalculationResultType.REBATERECORD.name();
    }

    public String getDescription() {
        // Builds the description once and keeps it; later changes to the fields do not affect it.
        // A set label of "Default" counts as no set, e.g. ("RR-1", "Q1", "Gold") gives "RR-1: Q1
        // (Gold)" and ("RR-1", "Q1", "Default") gives "RR-1: Q1".
        if (description == null) {
            boolean hasName = name != null && !"".equals(name);
            boolean hasSet = rebateRecordSetLabel != null && !"Default".equals(rebateRecordSetLabel);

            if (hasName && hasSet) {
                description = String.format("%s: %s (%s)", uniqueName, name, rebateRecordSetLabel);
            } else if (hasName) {
                description = String.format("%s: %s", uniqueName, name);
            } else if (hasSet) {
                description = String.format("%s: %s", uniqueName, rebateRecordSetLabel);
            } else {
                description = uniqueName;
            }
        }
        return description;
    }

    @Override
    public String toString() {
        // Uses getDescription, so printing also fills in the cached description.
        return getDescription();
    }
}
