/*
 * Holds one input parameter of a logic as read from JSON, with plain getters and setters for
 * Jackson and two derived checks on the type. Unknown JSON properties are ignored, so extra server
 * fields do not break reading.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One input (context) parameter of a logic as {@code formulamanager.testparams} gives it; the type is the name of
 * an input type of the platform (e.g. USERENTRY, OPTION, CONFIGURATOR).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextParameter {

    /**
     * The input type name that isConfigurator and isHidden compare; a null type matches neither.
     */
    protected String type;
    protected String name;
    protected String label;
    protected String url;
    protected String valueHint;
    /**
     * Typed as Object because the value's shape depends on the input type, e.g. text or a number.
     */
    protected Object value;
    protected List<Object> valueOptions;
    protected Object parameterConfig;
    /**
     * These flags are Boolean wrappers, so a property missing from the JSON stays null and is told
     * apart from false.
     */
    protected Boolean readOnly;
    protected Boolean required;
    protected Boolean addUnknownValues;
    /**
     * Left untyped, so whatever JSON structure arrives is kept as Jackson's default maps, lists or
     * scalars.
     */
    protected Object labelTranslations;
    protected Object filter;
    protected Object parameterGroup;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValueHint() {
        return valueHint;
    }

    public void setValueHint(String valueHint) {
        this.valueHint = valueHint;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List<Object> getValueOptions() {
        return valueOptions;
    }

    public void setValueOptions(List<Object> valueOptions) {
        this.valueOptions = valueOptions;
    }

    public Object getParameterConfig() {
        return parameterConfig;
    }

    public void setParameterConfig(Object parameterConfig) {
        this.parameterConfig = parameterConfig;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getAddUnknownValues() {
        return addUnknownValues;
    }

    public void setAddUnknownValues(Boolean addUnknownValues) {
        this.addUnknownValues = addUnknownValues;
    }

    public Object getLabelTranslations() {
        return labelTranslations;
    }

    public void setLabelTranslations(Object labelTranslations) {
        this.labelTranslations = labelTranslations;
    }

    public Object getFilter() {
        return filter;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }

    public Object getParameterGroup() {
        return parameterGroup;
    }

    public void setParameterGroup(Object parameterGroup) {
        this.parameterGroup = parameterGroup;
    }

    /**
     * A configurator (also an inline one): its inputs come from running the logic it names.
     */
    @JsonIgnore
    public boolean isConfigurator() {
        // Both CONFIGURATOR and INLINECONFIGURATOR count; @JsonIgnore keeps this check from being
        // written to JSON as a property.
        return "CONFIGURATOR".equals(type) || "INLINECONFIGURATOR".equals(type);
    }

    @JsonIgnore
    public boolean isHidden() {
        // True only for type HIDDEN; @JsonIgnore keeps Jackson from writing a "hidden" property
        // for this check.
        return "HIDDEN".equals(type);
    }
}
