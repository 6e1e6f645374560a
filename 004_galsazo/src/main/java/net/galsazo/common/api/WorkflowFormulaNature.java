/*
 * Lists the natures of workflow logics, each pairing a database value with a REST API name. A
 * nature can be found from its database value through a map built once when the enum loads.
 */
package net.galsazo.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Natures of workflow logics. Like FormulaNature, DEFAULT has a null database value.
 */
public enum WorkflowFormulaNature implements IFormulaNature {

    DEFAULT(null, "DEFAULT"),
    WORKFLOW_POST_STEP_LOGIC("workflowPostStepLogic", "WFPSL");

    private static final Map<String, WorkflowFormulaNature> lookupViaDBValue = new HashMap<>();

    static {
        // DEFAULT goes in under the null key, which HashMap accepts, so getViaDBValue(null)
        // returns DEFAULT and an unknown value returns null.
        for (WorkflowFormulaNature nature : values()) {
            lookupViaDBValue.put(nature.dbValue, nature);
        }
    }

    private final String dbValue;
    private final String restApiValue;

    WorkflowFormulaNature(String dbValue, String restApiValue) {
        this.dbValue = dbValue;
        this.restApiValue = restApiValue;
    }

    public static IFormulaNature getViaDBValue(String dbValue) {
        return lookupViaDBValue.get(dbValue);
    }

    @Override
    public String getDbValue() {
        return dbValue;
    }

    @Override
    public String getRestApiValue() {
        return restApiValue;
    }
}
