package net.galsazo.formulaengine.scripting.inputbuilder;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;
import java.util.Map;

import net.galsazo.common.api.InputType;
import net.galsazo.common.apibuilder.clicoll.CalculableLineItemCollectionBuilder;
import net.galsazo.lmformulaengine.Util;
import net.galsazo.server.dto.calculation.ConfiguratorEntry;
import net.galsazo.server.dto.calculation.ContextParameter;

/**
 *
 * @param <T> Type of Input Builder
 * @param <VT> Type of Input Value
 */
public abstract class AbstractInputBuilder<T extends AbstractInputBuilder, VT> {
    protected ContextParameter cp;
    protected final InputBuilderContext builderContext ;

    public AbstractInputBuilder(InputBuilderContext builderContext, InputType type, String paramName) {
        this.builderContext = builderContext;
        // The parameter is stamped with the engine's target date at construction, so a builder
        // made before the date changes keeps the old one.
        this.cp = new ContextParameter(type, paramName, builderContext.getEngineContext().getTargetDate(), null);
    }

    /**
     * Leaves cp null; a subclass using this constructor must assign cp before any setter, getInput
     * or build method runs, or they throw NullPointerException.
     */
    public AbstractInputBuilder(InputBuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    /**
     * Hook for subclasses that need to transform the raw value; getInput always records a missing
     * value first and then delegates here.
     */
    protected Object _getInput() {
        return builderContext.getEngineContext().getParameter(cp.getName());
    }

    public final Object getInput() {
        // A missing value is reported to the engine context as a missing parameter, but the call
        // still goes on and returns whatever _getInput yields, usually null.
        if (builderContext.getEngineContext().getParameter(cp.getName()) == null) {
            builderContext.getEngineContext().addMissingParameter(cp);
        }

        return _getInput();
    }

    public T setLabel(String label) {
        cp.setLabel(label);

        return (T)this;
    }

    /**
     * Sets localized parameter label using translation map as "foreach entry" -> {
     *      - "key" = language code
     *      - "value" = localized label
     * }
     * @param translations localization map
     * @return this
     * @throws JsonProcessingException if the translations cannot be serialized
     */
    public T setLabelTranslations(Map<String, String> translations) throws JsonProcessingException {
        cp.setLabelTranslationsFromMap(translations);

        return (T)this;
    }

    public T setRequired(Boolean required) {
        cp.setRequired(required);

        return (T)this;
    }

    public T setReadOnly(Boolean ro) {
        cp.setReadOnly(ro);

        return (T)this;
    }

    public T setAlwaysEditable(Boolean ae) {
        cp.setAlwaysEditable(ae);

        return (T)this;
    }

    public T setValue(VT value) {
        cp.setValue(value);

        return (T)this;
    }

    /**
     * Sets the given hint string as the parameter value
     * @param valueHint Hint string value
     * @return this
     */
    public T setValueHint(String valueHint) {
        // Writes the hint into the same value slot as setValue, so whichever of the two is called
        // last wins.
        cp.setValue(valueHint);

        return (T)this;
    }

    /**
     * Sets the "noRefresh" config parameter
     * @param noRefresh If set to TRUE - the REFRESH button will be hidden
     * @return this
     */
    public T setNoRefresh(boolean noRefresh) {
        cp.setConfigParameter("noRefresh", noRefresh);

        return (T)this;
    }

    /**
     * Sets the "values" config entry as a JSON list
     */
    public T setConfigValues(List<String> configValues) throws JsonProcessingException {
        // The list is stored as a JSON string, so an empty list becomes the text [] rather than no
        // entry.
        cp.addParameterConfigEntry("values", Util.getObjectMapper().writeValueAsString(configValues));

        return (T)this;
    }

    /**
     * Converts the parameter built by {@link AbstractInputBuilder} to a map
     * @return map representation of the parameter
     */
    public Map<String, Object> buildMap() {
        // Converts through the shared object mapper, so the map holds exactly the fields that
        // mapper serializes from ContextParameter.
        return Util.getObjectMapper().convertValue(cp, Map.class);
    }

    /**
     * Allows to build {@link ContextParameter} instance manually if required
     * (generally you should not need this)
     */
    public ContextParameter buildContextParameter() {
        // Returns the live instance, not a copy; later setter calls on this builder still change
        // it.
        return cp;
    }

    /**
     * Adds or updates the parameter map as an input of the given line in the provided {@link CalculableLineItemCollectionBuilder}
     * (see {@link CalculableLineItemCollectionBuilder#addOrUpdateInput(String, Map)}); does nothing if the builder is null
     * @param clicBuilder {@link CalculableLineItemCollectionBuilder} instance
     * @param lineId line id
     * @return this
     */
    public T addOrUpdateInput(CalculableLineItemCollectionBuilder clicBuilder, String lineId) {
        if (clicBuilder != null) {
            clicBuilder.addOrUpdateInput(lineId, buildMap());
        }

        return (T)this;
    }

    /**
     * Adds the parameter built with {@link AbstractInputBuilder}
     * to the provided {@link ConfiguratorEntry}
     * @param ce {@link ConfiguratorEntry} instance
     * @return this
     */
    public T addToConfiguratorEntry(ConfiguratorEntry ce) {
        // Unlike addOrUpdateInput, a null ce is not checked here and throws NullPointerException.
        ce.addParameter(cp);

        return (T)this;
    }
}
