/*
 * Builds the definition of one input parameter for a formula engine run and reads back that
 * parameter's value. A subclass constructor creates the ContextParameter held in cp. The fluent
 * setters then write the label, flags, value and keyed options into it, each returning the builder
 * cast to the subclass type T so calls can chain. A finished definition leaves as the cp object
 * itself, as a Jackson-converted Map, or by being handed to a line item collection builder or a
 * configurator entry. getInput asks the shared engine context for the parameter's current value
 * and records the parameter as missing when no value is there.
 */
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
 * T is the concrete builder type that every setter returns through an unchecked cast of this, and
 * VT is the value type accepted by setValue.
 */
public abstract class AbstractInputBuilder<T extends AbstractInputBuilder, VT> {

   /**
    * The three-argument constructor creates it. A builder made through the one-argument
    * constructor must assign it before calling any setter, getInput or build method, because all
    * of them dereference it.
    */
   protected ContextParameter cp;
   protected final InputBuilderContext builderContext;

   /**
    * It does not initialise the cp.
    */
   public AbstractInputBuilder(InputBuilderContext builderContext) {
      this.builderContext = builderContext;
   }

   public AbstractInputBuilder(InputBuilderContext builderContext, InputType type, String paramName) {
      this.builderContext = builderContext;
      // The engine context's target date at construction time is passed into the new parameter,
      // and the last argument is left null.
      cp = new ContextParameter(type, paramName, builderContext.getEngineContext().getTargetDate(), null);
   }

   /**
    * Subclasses can override this to convert or reshape the raw value. The base version returns
    * whatever the engine context holds under the parameter name, which may be null.
    */
   protected Object _getInput() {
      return builderContext.getEngineContext().getParameter(cp.getName());
   }

   /**
    * This method is final so the missing-parameter check always runs before any subclass
    * conversion. A null lookup registers cp with the engine context as missing, yet _getInput is
    * still called, so a caller can get null back.
    */
   public final Object getInput() {
      // check for missing input param ONCE
      if (builderContext.getEngineContext().getParameter(cp.getName()) == null) {
         builderContext.getEngineContext().addMissingParameter(cp);
      }
      return _getInput();
   }

   public T setLabel(String label) {
      cp.setLabel(label);
      return (T) this;
   }

   public T setLabelTranslations(Map<String, String> translations) throws JsonProcessingException {
      cp.setLabelTranslationsFromMap(translations);
      return (T) this;
   }

   public T setRequired(Boolean required) {
      cp.setRequired(required);
      return (T) this;
   }

   public T setReadOnly(Boolean ro) {
      cp.setReadOnly(ro);
      return (T) this;
   }

   public T setAlwaysEditable(Boolean ae) {
      cp.setAlwaysEditable(ae);
      return (T) this;
   }

   public T setValue(VT value) {
      cp.setValue(value);
      return (T) this;
   }

   public T setValueHint(String valueHint) {
      cp.setValue(valueHint);
      return (T) this;
   }

   public T setNoRefresh(boolean noRefresh) {
      // Behaviour flags such as this one are written with setConfigParameter, while visual options
      // such as placeholder, theme or icon go through setFormattingOption.
      cp.setConfigParameter("noRefresh", noRefresh);
      return (T) this;
   }

   public T setConfigValues(List<String> configValues) throws JsonProcessingException {
      // The list is serialised to a JSON string before it is stored, so ["A", "B"] becomes the
      // text ["A","B"]. A serialisation failure surfaces as JsonProcessingException before cp is
      // touched.
      cp.addParameterConfigEntry("values", Util.getObjectMapper().writeValueAsString(configValues));
      return (T) this;
   }

   public T setParameterGroup(String pg) {
      cp.setParameterGroup(pg);
      return (T) this;
   }

   public T setPlaceholderText(String text) {
      cp.setFormattingOption("placeholder", text);
      return (T) this;
   }

   public T setImportable(boolean importable) {
      cp.setConfigParameter("importable", importable);
      return (T) this;
   }

   public T setExportable(boolean exportable) {
      cp.setConfigParameter("exportable", exportable);
      return (T) this;
   }

   public T setTheme(String theme) {
      cp.setFormattingOption("theme", theme);
      return (T) this;
   }

   public T setAppearance(String appearance) {
      cp.setFormattingOption("appearance", appearance);
      return (T) this;
   }

   public T setSize(String size) {
      cp.setFormattingOption("size", size);
      return (T) this;
   }

   public T setTitle(String title) {
      cp.setFormattingOption("title", title);
      return (T) this;
   }

   public T setCaption(String caption) {
      cp.setFormattingOption("caption", caption);
      return (T) this;
   }

   public T setHelpText(String helpText) {
      cp.setFormattingOption("helpText", helpText);
      return (T) this;
   }

   public T setHelpLink(String helpLink) {
      cp.setFormattingOption("helpLink", helpLink);
      return (T) this;
   }

   public T setIcon(String icon) {
      cp.setFormattingOption("icon", icon);
      return (T) this;
   }

   public T setIconPosition(String iconPosition) {
      cp.setFormattingOption("iconPosition", iconPosition);
      return (T) this;
   }

   public T setLabelPlacement(String labelPlacement) {
      cp.setFormattingOption("labelPlacement", labelPlacement);
      return (T) this;
   }

   public T setLayoutGridName(String layoutGridName) {
      cp.setFormattingOption("layoutGridName", layoutGridName);
      return (T) this;
   }

   public T setErrorMessage(String msg) {
      cp.setConfigParameter("errorMessage", msg);
      return (T) this;
   }

   public T setWarningMessage(String msg) {
      cp.setConfigParameter("warningMessage", msg);
      return (T) this;
   }

   public T setSuccessMessage(String msg) {
      cp.setConfigParameter("successMessage", msg);
      return (T) this;
   }

   public T setUserGroupView(String ugv) {
      cp.setConfigParameter("userGroupView", ugv);
      return (T) this;
   }

   public T setUserGroupEdit(String uge) {
      cp.setConfigParameter("userGroupEdit", uge);
      return (T) this;
   }

   public T setDisplayMode(String displayMode) {
      cp.setFormattingOption("displayMode", displayMode);
      return (T) this;
   }

   public T setAccessCode(String accessCode) {
      cp.setFormattingOption("accessCode", accessCode);
      return (T) this;
   }

   public T setAlign(String align) {
      cp.setFormattingOption("align", align);
      return (T) this;
   }

   public T setLabelStyle(String labelStyle) {
      cp.setFormattingOption("labelStyle", labelStyle);
      return (T) this;
   }

   public T setAutoComplete(boolean autoComplete) {
      cp.setConfigParameter("autoComplete", autoComplete);
      return (T) this;
   }

   public T setAutoFocus(boolean autoFocus) {
      cp.setConfigParameter("autoFocus", autoFocus);
      return (T) this;
   }

   public T setDisabled(boolean disabled) {
      cp.setConfigParameter("disabled", disabled);
      return (T) this;
   }

   public T setCustomAttributeName(String name) {
      cp.setFormattingOption("customAttributeName", name);
      return (T) this;
   }

   public T setCustomAttributeValue(String value) {
      cp.setFormattingOption("customAttributeValue", value);
      return (T) this;
   }

   public Map<String, Object> buildMap() {
      // Jackson's convertValue produces a new Map from cp as it stands at call time, so setters
      // called afterwards are not reflected in this result.
      return Util.getObjectMapper().convertValue(cp, Map.class);
   }

   public ContextParameter buildContextParameter() {
      // Returns the cp instance itself rather than a copy, so further setter calls on this builder
      // still change it.
      return cp;
   }

   public T addOrUpdateInput(CalculableLineItemCollectionBuilder clicBuilder, String lineId) {
      // A null collection builder is skipped without error and the builder is still returned.
      // Otherwise the Map is built at this moment, so options set later need another call to reach
      // the collection.
      if (clicBuilder != null) {
         clicBuilder.addOrUpdateInput(lineId, buildMap());
      }
      return (T) this;
   }

   public T addToConfiguratorEntry(ConfiguratorEntry ce) {
      ce.addParameter(cp);
      return (T) this;
   }


}
