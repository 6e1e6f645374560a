/*
 * Holds what was produced for one evaluated element: its name and label, trace and warning
 * messages, display and override settings, a result type, and the computed value as a plain
 * Object. Each property has a getter with @JsonProperty giving Jackson its field name, a void
 * setter, and a fluent method of the same name that sets it and returns this, so a result can be
 * built in one chained expression. equals, hashCode and toString all cover the same 25 fields, and
 * toString nests values through toIndentedString.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.galsazo.common.api.CalculationResultType;

/**
 * The result of evaluation a single element in the formula.
 */
public class FormulaElementResult {
  /**
   * Every scalar field starts as null, meaning unset. In equals, null differs from an empty or
   * false value: a result whose overridden is null never equals one whose overridden is
   * Boolean.FALSE.
   */
  protected String elementName = null;

  protected String elementLabel = null;

  protected String elementResultDescription = null;

  /**
   * List fields start as empty ArrayLists so callers can add to them at once. The setters and
   * fluent methods replace the reference with the one given, without copying it, and accept null.
   */
  protected List<FormulaTraceMessage> traceMessages = new ArrayList<>();

  protected String alertMessage = null;

  protected List<String> warnings = new ArrayList<>();

  protected String alertType = null;

  /**
   * Long and Boolean are wrappers rather than primitives, so each can stay unset (null); unboxing
   * an unset value into long or boolean throws NullPointerException.
   */
  protected Long displayOptions = null;

  protected String formatType = null;

  /**
   * Tri-state like the other Boolean fields: TRUE, FALSE or null for not set.
   */
  protected Boolean overridden = null;

  protected Boolean overridable = null;

  protected Boolean summarize = null;

  protected Boolean hideOnNull = null;

  protected Boolean hideWarnings = null;

  protected String userGroup = null;

  protected String resultGroup = null;

  protected String labelTranslations = null;

  protected String suffix = null;

  protected String cssProperties = null;

  protected String cellStyles = null;

  /**
   * Elements are untyped Objects, and equality compares them one by one with each element's own
   * equals, in order.
   */
  protected List<Object> overrideValueOptions = new ArrayList<>();

  protected Boolean overrideAllowEmpty = null;

  /**
   * Kept as a String; getResultTypeAsEnum gives the typed view.
   */
  protected String resultType = null;

  protected Long fieldType = null;

  /**
   * Untyped: equals and hashCode rely on the stored value's own equals and hashCode, so an array
   * stored here compares by identity, not by content.
   */
  protected Object elementResult = null;

  /**
   * Fluent form of setElementName, returning this so calls chain, for example new
   * FormulaElementResult().elementName(n).elementLabel(l).
   */
  public FormulaElementResult elementName(String elementName) {
    this.elementName = elementName;
    return this;
  }

    /**
   * Get elementName
   * @return elementName
  **/
  @JsonProperty("elementName")
  public String getElementName() {
    return elementName;
  }

  /**
   * Writes the same field as elementName(String); the only difference is that it returns nothing,
   * so which one is used does not affect equals.
   */
  public void setElementName(String elementName) {
    this.elementName = elementName;
  }

  public FormulaElementResult elementLabel(String elementLabel) {
    this.elementLabel = elementLabel;
    return this;
  }

    /**
   * Get elementLabel
   * @return elementLabel
  **/
  @JsonProperty("elementLabel")
  public String getElementLabel() {
    return elementLabel;
  }

  public void setElementLabel(String elementLabel) {
    this.elementLabel = elementLabel;
  }

  public FormulaElementResult elementResultDescription(String elementResultDescription) {
    this.elementResultDescription = elementResultDescription;
    return this;
  }

    /**
   * Get elementResultDescription
   * @return elementResultDescription
  **/
  @JsonProperty("elementResultDescription")
  public String getElementResultDescription() {
    return elementResultDescription;
  }

  public void setElementResultDescription(String elementResultDescription) {
    this.elementResultDescription = elementResultDescription;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show up here and also change
   * hashCode.
   */
  public FormulaElementResult traceMessages(List<FormulaTraceMessage> traceMessages) {
    this.traceMessages = traceMessages;
    return this;
  }


    /**
   * Get traceMessages
   * @return traceMessages
  **/
  @JsonProperty("traceMessages")
  public List<FormulaTraceMessage> getTraceMessages() {
    return traceMessages;
  }

  /**
   * Passing null leaves getTraceMessages returning null rather than an empty list, so code that
   * appends must check first.
   */
  public void setTraceMessages(List<FormulaTraceMessage> traceMessages) {
    this.traceMessages = traceMessages;
  }

  public FormulaElementResult alertMessage(String alertMessage) {
    this.alertMessage = alertMessage;
    return this;
  }

    /**
   * Get alertMessage
   * @return alertMessage
  **/
  @JsonProperty("alertMessage")
  public String getAlertMessage() {
    return alertMessage;
  }

  public void setAlertMessage(String alertMessage) {
    this.alertMessage = alertMessage;
  }

  /**
   * Same reference rule as traceMessages: the given list is kept, not copied, and null is stored
   * as null.
   */
  public FormulaElementResult warnings(List<String> warnings) {
    this.warnings = warnings;
    return this;
  }


    /**
   * Get warnings
   * @return warnings
  **/
  @JsonProperty("warnings")
  public List<String> getWarnings() {
    return warnings;
  }

  public void setWarnings(List<String> warnings) {
    this.warnings = warnings;
  }

  public FormulaElementResult alertType(String alertType) {
    this.alertType = alertType;
    return this;
  }

    /**
   * Get alertType
   * @return alertType
  **/
  @JsonProperty("alertType")
  public String getAlertType() {
    return alertType;
  }

  public void setAlertType(String alertType) {
    this.alertType = alertType;
  }

  /**
   * The number is stored as given; nothing in this class reads or checks it.
   */
  public FormulaElementResult displayOptions(Long displayOptions) {
    this.displayOptions = displayOptions;
    return this;
  }

    /**
   * Get displayOptions
   * @return displayOptions
  **/
  @JsonProperty("displayOptions")
  public Long getDisplayOptions() {
    return displayOptions;
  }

  public void setDisplayOptions(Long displayOptions) {
    this.displayOptions = displayOptions;
  }

  public FormulaElementResult formatType(String formatType) {
    this.formatType = formatType;
    return this;
  }

    /**
   * Get formatType
   * @return formatType
  **/
  @JsonProperty("formatType")
  public String getFormatType() {
    return formatType;
  }

  public void setFormatType(String formatType) {
    this.formatType = formatType;
  }

  /**
   * Any of the three states can be set here, including null to clear a previous value.
   */
  public FormulaElementResult overridden(Boolean overridden) {
    this.overridden = overridden;
    return this;
  }

    /**
   * Get overridden
   * @return overridden
  **/
  @JsonProperty("overridden")
  public Boolean getOverridden() {
    return overridden;
  }

  public void setOverridden(Boolean overridden) {
    this.overridden = overridden;
  }

  public FormulaElementResult overridable(Boolean overridable) {
    this.overridable = overridable;
    return this;
  }

    /**
   * Get overridable
   * @return overridable
  **/
  @JsonProperty("overridable")
  public Boolean getOverridable() {
    return overridable;
  }

  public void setOverridable(Boolean overridable) {
    this.overridable = overridable;
  }

  public FormulaElementResult summarize(Boolean summarize) {
    this.summarize = summarize;
    return this;
  }

    /**
   * Get summarize
   * @return summarize
  **/
  @JsonProperty("summarize")
  public Boolean getSummarize() {
    return summarize;
  }

  public void setSummarize(Boolean summarize) {
    this.summarize = summarize;
  }

  public FormulaElementResult hideOnNull(Boolean hideOnNull) {
    this.hideOnNull = hideOnNull;
    return this;
  }

    /**
   * Get hideOnNull
   * @return hideOnNull
  **/
  @JsonProperty("hideOnNull")
  public Boolean getHideOnNull() {
    return hideOnNull;
  }

  public void setHideOnNull(Boolean hideOnNull) {
    this.hideOnNull = hideOnNull;
  }

  public FormulaElementResult hideWarnings(Boolean hideWarnings) {
    this.hideWarnings = hideWarnings;
    return this;
  }

    /**
   * Get hideWarnings
   * @return hideWarnings
  **/
  @JsonProperty("hideWarnings")
  public Boolean getHideWarnings() {
    return hideWarnings;
  }

  public void setHideWarnings(Boolean hideWarnings) {
    this.hideWarnings = hideWarnings;
  }

  public FormulaElementResult userGroup(String userGroup) {
    this.userGroup = userGroup;
    return this;
  }

    /**
   * Get userGroup
   * @return userGroup
  **/
  @JsonProperty("userGroup")
  public String getUserGroup() {
    return userGroup;
  }

  public void setUserGroup(String userGroup) {
    this.userGroup = userGroup;
  }

  public FormulaElementResult resultGroup(String resultGroup) {
    this.resultGroup = resultGroup;
    return this;
  }

    /**
   * Get resultGroup
   * @return resultGroup
  **/
  @JsonProperty("resultGroup")
  public String getResultGroup() {
    return resultGroup;
  }

  public void setResultGroup(String resultGroup) {
    this.resultGroup = resultGroup;
  }

  public FormulaElementResult labelTranslations(String labelTranslations) {
    this.labelTranslations = labelTranslations;
    return this;
  }

    /**
   * Get labelTranslations
   * @return labelTranslations
  **/
  @JsonProperty("labelTranslations")
  public String getLabelTranslations() {
    return labelTranslations;
  }

  public void setLabelTranslations(String labelTranslations) {
    this.labelTranslations = labelTranslations;
  }

  public FormulaElementResult suffix(String suffix) {
    this.suffix = suffix;
    return this;
  }

    /**
   * Get suffix
   * @return suffix
  **/
  @JsonProperty("suffix")
  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public FormulaElementResult cssProperties(String cssProperties) {
    this.cssProperties = cssProperties;
    return this;
  }

    /**
   * Get cssProperties
   * @return cssProperties
  **/
  @JsonProperty("cssProperties")
  public String getCssProperties() {
    return cssProperties;
  }

  public void setCssProperties(String cssProperties) {
    this.cssProperties = cssProperties;
  }

  public FormulaElementResult cellStyles(String cellStyles) {
    this.cellStyles = cellStyles;
    return this;
  }

    /**
   * Get cellStyles
   * @return cellStyles
  **/
  @JsonProperty("cellStyles")
  public String getCellStyles() {
    return cellStyles;
  }

  public void setCellStyles(String cellStyles) {
    this.cellStyles = cellStyles;
  }

  /**
   * Keeps the given reference like the other list setters. A result used as a HashMap key or in a
   * HashSet must not have its lists changed afterwards, because hashCode reads their contents.
   */
  public FormulaElementResult overrideValueOptions(List<Object> overrideValueOptions) {
    this.overrideValueOptions = overrideValueOptions;
    return this;
  }


    /**
   * Get overrideValueOptions
   * @return overrideValueOptions
  **/
  @JsonProperty("overrideValueOptions")
  public List<Object> getOverrideValueOptions() {
    return overrideValueOptions;
  }

  public void setOverrideValueOptions(List<Object> overrideValueOptions) {
    this.overrideValueOptions = overrideValueOptions;
  }

  public FormulaElementResult overrideAllowEmpty(Boolean overrideAllowEmpty) {
    this.overrideAllowEmpty = overrideAllowEmpty;
    return this;
  }

    /**
   * Get overrideAllowEmpty
   * @return overrideAllowEmpty
  **/
  @JsonProperty("overrideAllowEmpty")
  public Boolean getOverrideAllowEmpty() {
    return overrideAllowEmpty;
  }

  public void setOverrideAllowEmpty(Boolean overrideAllowEmpty) {
    this.overrideAllowEmpty = overrideAllowEmpty;
  }

  public FormulaElementResult resultType(String resultType) {
    this.resultType = resultType;
    return this;
  }

    /**
   * Get resultType
   * @return resultType
  **/
  @JsonProperty("resultType")
  public String getResultType() {
    return resultType;
  }

  public void setResultType(String resultType) {
    this.resultType = resultType;
  }
  /**
   * Null stays null. Any other text goes to CalculationResultType.valueOf, which needs the exact,
   * case-sensitive constant name and throws IllegalArgumentException otherwise. setResultType does
   * not check the text, so a bad value only fails here.
   */
  public CalculationResultType getResultTypeAsEnum() {
    return resultType == null ? null : CalculationResultType.valueOf(resultType);
  }

  public FormulaElementResult fieldType(Long fieldType) {
    this.fieldType = fieldType;
    return this;
  }

    /**
   * Get fieldType
   * @return fieldType
  **/
  @JsonProperty("fieldType")
  public Long getFieldType() {
    return fieldType;
  }

  public void setFieldType(Long fieldType) {
    this.fieldType = fieldType;
  }

  /**
   * Accepts any value; toString prints it through the value's own toString.
   */
  public FormulaElementResult elementResult(Object elementResult) {
    this.elementResult = elementResult;
    return this;
  }

    /**
   * Get elementResult
   * @return elementResult
  **/
  @JsonProperty("elementResult")
  public Object getElementResult() {
    return elementResult;
  }

  public void setElementResult(Object elementResult) {
    this.elementResult = elementResult;
  }


  /**
   * Uses getClass, so a subclass instance never equals a plain FormulaElementResult even when
   * every field matches. Lists compare by content and order through List.equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FormulaElementResult formulaElementResult = (FormulaElementResult) o;
    // All 25 fields must match. A new field has to be added here, in hashCode and in toString
    // together, or equal objects could hash differently.
    return Objects.equals(this.elementName, formulaElementResult.elementName) &&
            Objects.equals(this.elementLabel, formulaElementResult.elementLabel) &&
            Objects.equals(this.elementResultDescription, formulaElementResult.elementResultDescription) &&
            Objects.equals(this.traceMessages, formulaElementResult.traceMessages) &&
            Objects.equals(this.alertMessage, formulaElementResult.alertMessage) &&
            Objects.equals(this.warnings, formulaElementResult.warnings) &&
            Objects.equals(this.alertType, formulaElementResult.alertType) &&
            Objects.equals(this.displayOptions, formulaElementResult.displayOptions) &&
            Objects.equals(this.formatType, formulaElementResult.formatType) &&
            Objects.equals(this.overridden, formulaElementResult.overridden) &&
            Objects.equals(this.overridable, formulaElementResult.overridable) &&
            Objects.equals(this.summarize, formulaElementResult.summarize) &&
            Objects.equals(this.hideOnNull, formulaElementResult.hideOnNull) &&
            Objects.equals(this.hideWarnings, formulaElementResult.hideWarnings) &&
            Objects.equals(this.userGroup, formulaElementResult.userGroup) &&
            Objects.equals(this.resultGroup, formulaElementResult.resultGroup) &&
            Objects.equals(this.labelTranslations, formulaElementResult.labelTranslations) &&
            Objects.equals(this.suffix, formulaElementResult.suffix) &&
            Objects.equals(this.cssProperties, formulaElementResult.cssProperties) &&
            Objects.equals(this.cellStyles, formulaElementResult.cellStyles) &&
            Objects.equals(this.overrideValueOptions, formulaElementResult.overrideValueOptions) &&
            Objects.equals(this.overrideAllowEmpty, formulaElementResult.overrideAllowEmpty) &&
            Objects.equals(this.resultType, formulaElementResult.resultType) &&
            Objects.equals(this.fieldType, formulaElementResult.fieldType) &&
            Objects.equals(this.elementResult, formulaElementResult.elementResult);
  }

  @Override
  public int hashCode() {
    // Objects.hash over exactly the fields equals compares, so equal results always hash alike; it
    // builds a new array on each call.
    return Objects.hash(elementName, elementLabel, elementResultDescription, traceMessages, alertMessage, warnings, alertType, displayOptions, formatType, overridden, overridable, summarize, hideOnNull, hideWarnings, userGroup, resultGroup, labelTranslations, suffix, cssProperties, cellStyles, overrideValueOptions, overrideAllowEmpty, resultType, fieldType, elementResult);
  }

  @Override
  public String toString() {

    // Prints one field per line, indented four spaces, in declaration order.
    StringBuilder sb = new StringBuilder();
    // The header is a fixed string, so a subclass still prints FormulaElementResult here.
    sb.append("class FormulaElementResult {\n");
    
    sb.append("    elementName: ").append(toIndentedString(elementName)).append("\n");
    sb.append("    elementLabel: ").append(toIndentedString(elementLabel)).append("\n");
    sb.append("    elementResultDescription: ").append(toIndentedString(elementResultDescription)).append("\n");
    // Goes through toIndentedString, so a multi-line toString from a trace message stays indented
    // under this field.
    sb.append("    traceMessages: ").append(toIndentedString(traceMessages)).append("\n");
    sb.append("    alertMessage: ").append(toIndentedString(alertMessage)).append("\n");
    sb.append("    warnings: ").append(toIndentedString(warnings)).append("\n");
    sb.append("    alertType: ").append(toIndentedString(alertType)).append("\n");
    sb.append("    displayOptions: ").append(toIndentedString(displayOptions)).append("\n");
    sb.append("    formatType: ").append(toIndentedString(formatType)).append("\n");
    sb.append("    overridden: ").append(toIndentedString(overridden)).append("\n");
    sb.append("    overridable: ").append(toIndentedString(overridable)).append("\n");
    sb.append("    summarize: ").append(toIndentedString(summarize)).append("\n");
    sb.append("    hideOnNull: ").append(toIndentedString(hideOnNull)).append("\n");
    sb.append("    hideWarnings: ").append(toIndentedString(hideWarnings)).append("\n");
    sb.append("    userGroup: ").append(toIndentedString(userGroup)).append("\n");
    sb.append("    resultGroup: ").append(toIndentedString(resultGroup)).append("\n");
    sb.append("    labelTranslations: ").append(toIndentedString(labelTranslations)).append("\n");
    sb.append("    suffix: ").append(toIndentedString(suffix)).append("\n");
    sb.append("    cssProperties: ").append(toIndentedString(cssProperties)).append("\n");
    sb.append("    cellStyles: ").append(toIndentedString(cellStyles)).append("\n");
    sb.append("    overrideValueOptions: ").append(toIndentedString(overrideValueOptions)).append("\n");
    sb.append("    overrideAllowEmpty: ").append(toIndentedString(overrideAllowEmpty)).append("\n");
    sb.append("    resultType: ").append(toIndentedString(resultType)).append("\n");
    sb.append("    fieldType: ").append(toIndentedString(fieldType)).append("\n");
    // Passed through toIndentedString like every other field, so a multi-line value keeps the
    // nesting.
    sb.append("    elementResult: ").append(toIndentedString(elementResult)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  protected String toIndentedString(Object o) {
    // A null field prints as the text null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four more spaces; for example "a\nb" becomes "a\n
    // b", which keeps nested output aligned under its field name.
    return o.toString().replace("\n", "\n    ");
  }

}
