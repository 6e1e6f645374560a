package net.galsazo.server.dto.calculation;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.galsazo.common.api.InputType;

/**
 * One input of a logic as a logic defines it (api.inputBuilderFactory(), ConfiguratorEntry). Its
 * JSON is the context parameter the plug-in reads: "type" holds the InputType name. Two parameters
 * are equal when their names are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ContextParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the InputType name as text, null when no type was given.
     */
    private String type;
    private String name;
    private String label;
    private String url;
    private Map<String, String> labelTranslations;
    private Object value;
    private Boolean required;
    private Boolean readOnly;
    private Boolean alwaysEditable;
    private String parameterGroup;
    private Map<String, Object> parameterConfig;
    private Map<String, Object> formattingOptions;
    /**
     * Starts empty, so NON_EMPTY leaves inputs out of the JSON until one is added.
     */
    private List<ContextParameter> inputs = new ArrayList<>();
    /**
     * Field auto-detection would otherwise write this private field; the target date stays out of
     * the JSON.
     */
    @JsonIgnore
    private Date targetDate;

    public ContextParameter() {
    }

    public ContextParameter(InputType type, String name, Date targetDate, Object value) {
        this.type = type == null ? null : type.name();
        this.name = name;
        this.targetDate = targetDate;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The labels per language code; a later call replaces the earlier map.
     */
    public void setLabelTranslationsFromMap(Map<String, String> translations) {
        // Copied, so later changes to the caller's map do not show here; null clears the
        // translations.
        this.labelTranslations = translations == null ? null : new HashMap<>(translations);
    }

    /**
     * For a configurator: the logic that gives its nested inputs.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setAlwaysEditable(Boolean alwaysEditable) {
        this.alwaysEditable = alwaysEditable;
    }

    public void setParameterGroup(String parameterGroup) {
        this.parameterGroup = parameterGroup;
    }

    /**
     * Never null: the nested inputs of this parameter, empty when it has none.
     */
    public List<ContextParameter> getInputs() {
        return inputs;
    }

    public void setConfigParameter(String key, Object value) {
        // Created on first use, so a parameter without config entries writes no parameterConfig.
        if (parameterConfig == null) {
            parameterConfig = new HashMap<>();
        }
        parameterConfig.put(key, value);
    }

    /**
     * A configuration entry given as text (for instance a JSON list of values).
     */
    public void addParameterConfigEntry(String key, String value) {
        setConfigParameter(key, value);
    }

    public void setFormattingOption(String key, Object value) {
        // Same lazy creation as parameterConfig; a later value for a key replaces the earlier one.
        if (formattingOptions == null) {
            formattingOptions = new HashMap<>();
        }
        formattingOptions.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only the name counts, so a set holds one parameter per name; two unnamed parameters are
        // equal.
        return o instanceof ContextParameter && Objects.equals(name, ((ContextParameter) o).name);
    }

    @Override
    public int hashCode() {
        // Hashes the name alone to stay consistent with equals.
        return Objects.hashCode(name);
    }
}
