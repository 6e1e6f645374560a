/*
 * Collects the input parameters that a configurator calculation result carries, plus an optional
 * message, hidden button actions and extra string settings. Parameters are added through
 * createParameter, which creates the list on first use. When a formula engine context was given
 * through setContext, createParameter prefills each value from the context parameter of the same
 * name, and the overloads taking a ContextParameter can also fall back to a default closure. The
 * context is transient and its setter is ignored by Jackson; it only affects parameters created
 * after setContext.
 */
package net.galsazo.server.dto.calculation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import groovy.lang.Closure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.common.api.InputButtonAction;
import net.galsazo.common.api.InputType;
import net.galsazo.lmformulaengine.LmFormulaEngineContext;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfiguratorEntry implements ComplexCalculationResult {

    private static final long serialVersionUID = -5268805022880613L;

    private List<ContextParameter> inputs;

    private String message;

    private List<InputButtonAction> hiddenActions;

    /**
     * if set, the default value of the generated parameter will be the value of the parameter with the
     * same name provided by the current context
     */
    private transient LmFormulaEngineContext ctx;

    private Map<String, String> additionalConfig;

    /**
     * @return the inputs
     */
    public List<ContextParameter> getInputs() {
        return inputs;
    }

    public ContextParameter getFirstInput() {
        // Returns null for a missing or empty list instead of throwing.
        return inputs != null && !inputs.isEmpty() ? inputs.get(0) : null;
    }

    /**
     * @param inputs
     *         the inputs to set
     */
    public void setInputs(List<ContextParameter> inputs) {
        this.inputs = inputs;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHiddenActions(InputButtonAction... hiddenActions) {
        // Wraps the varargs array as a fixed-size list backed by it, so add or remove on the
        // returned list throws. A null array clears the actions.
        this.hiddenActions = hiddenActions == null ? null : Arrays.asList(hiddenActions);
    }

    public List<InputButtonAction> getHiddenActions() {
        return hiddenActions;
    }

    public ContextParameter createParameter(InputType type, String name) {
        return createParameter(type, name, null);
    }

    public ContextParameter createParameter(InputType type, String name, Date targetDate) {
        // The context value is set after construction and replaces the null value given to the
        // constructor. The parameter is both appended and returned, so the caller can keep
        // configuring it.
        ContextParameter input = new ContextParameter(type, name, targetDate, null);
        if (ctx != null) {
            input.setValue(ctx.getParameter(name));
        }
        if (inputs == null) {
            inputs = new ArrayList<>();
        }
        inputs.add(input);
        return input;
    }

    public ConfiguratorEntry createParameter(ContextParameter input, Closure defaultValue) {
        if (inputs == null) {
            inputs = new ArrayList<>();
        }

        setContextParameterValue(inputs, input, defaultValue);

        return this;
    }

    /**
     * Handles nested inputs first and adds them to throwaway lists, so they only get their values
     * filled and stay inside their parent; only the top-level input is added to inputs. Expects
     * getInputs() to be non-null.
     */
    private void setContextParameterValue(List<ContextParameter> inputs, ContextParameter input,
        Closure defaultValue) {

        if (!input.getInputs().isEmpty()) {
            for (ContextParameter nestedInput : input.getInputs()) {
                setContextParameterValue(new ArrayList<>(), nestedInput, defaultValue);
            }
        }

        if (ctx != null) {
            // The context value overwrites whatever the input already held, before the default is
            // considered.
            input.setValue(ctx.getParameter(input.getName()));
        }

        if (input.getValue() == null && defaultValue != null) {
            // The closure runs only when no value is left after the context step. With no context
            // and a closure returning 10, the value becomes 10; if the context supplied 5, the
            // value stays 5 and the closure is not called.
            input.setValue(defaultValue.call());
        }
        inputs.add(input);
    }

    public ConfiguratorEntry createParameter(ContextParameter input) {
        return createParameter(input, null);
    }

    /**
     * @deprecated use createParameter instead
     */
    @Deprecated
    public ConfiguratorEntry addParameter(ContextParameter input) {
        // Appends the input as it is, with no context prefill and no default value.
        if (inputs == null) {
            inputs = new ArrayList<>();
        }
        inputs.add(input);
        return this;
    }

    public Map<String, String> getAdditionalConfig() {
        return additionalConfig;
    }

    public void setAdditionalConfig(Map<String, String> additionalConfig) {
        this.additionalConfig = additionalConfig;
    }

    public void addAdditionalConfigValue(String name, String value) {
        // Creates the map on first use; a repeated name replaces the earlier value.
        if (additionalConfig == null) {
            additionalConfig = new HashMap<>();
        }
        additionalConfig.put(name, value);
    }

    @Override
    public String getResultType() {
        // Identifies this result by the name of the CONFIGURATORENTRY enum constant.
        return CalculationResultType.CONFIGURATORENTRY.name();
    }

    @JsonIgnore
    public void setContext(LmFormulaEngineContext ctx) {
        this.ctx = ctx;
    }
}
