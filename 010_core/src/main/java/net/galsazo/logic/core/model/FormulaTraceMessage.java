/*
 * A data holder for one traced call, read from JSON with unknown properties ignored.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One traced API call of a test run: the function, its parameters and its result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FormulaTraceMessage {

    private String functionName;
    private String parameters;
    /**
     * Any JSON value, since results differ per traced function.
     */
    private Object result;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @JsonIgnore
    public String getResultStr() {
        // Null-safe text of the result; @JsonIgnore keeps it out of the JSON, so it is not written
        // as a separate resultStr field.
        return result == null ? null : result.toString();
    }
}
