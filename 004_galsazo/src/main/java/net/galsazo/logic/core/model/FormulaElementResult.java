/*
 * Carries the outcome of one formula element together with its display, alert, grouping and
 * override settings, as a mutable bean that Jackson serializes through the annotated getters. Each
 * field has a chained setter that returns this and a plain setter, and both only assign, except
 * setElementResult, which also stores a length-limited string form of the result in
 * elementResultStr. That string, isTraceElement and isHyperLink are marked @JsonIgnore, so Jackson
 * leaves them out. equals, hashCode and toString all cover the same 25 stored fields and leave out
 * elementResultStr.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.galsazo.logic.core.util.StringUtils;

public class FormulaElementResult {

    /**
     * Character limit that setElementResult passes to the StringUtils helper when it builds
     * elementResultStr; it is static, so one value serves every instance.
     */
    private static int MAX_RESULT_STR_CHARS = 300;

    /**
     * Every scalar field starts as null; the Boolean and Long fields are wrapper types, so null
     * stays distinct from false or zero, and equals treats them as different values.
     */
    protected String elementName = null;
    protected String elementLabel = null;
    protected String elementResultDescription = null;
    /**
     * Starts as an empty list so callers can add to getTraceMessages() right away; the setters can
     * still replace it with another list or with null.
     */
    protected List<FormulaTraceMessage> traceMessages = new ArrayList<>();
    protected String alertMessage = null;
    /**
     * Also starts empty, for the same reason as traceMessages.
     */
    protected List<String> warnings = new ArrayList<>();
    protected String alertType = null;
    protected Long displayOptions = null;
    protected String formatType = null;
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
     * Holds elements of any type; equals compares it with List.equals, so the same options in a
     * different order make two results unequal.
     */
    protected List<Object> overrideValueOptions = new ArrayList<>();
    protected Boolean overrideAllowEmpty = null;
    protected String resultType = null;
    protected Long fieldType = null;
    /**
     * The raw result of any type; elementResultStr below is derived from it, and only
     * setElementResult keeps the two in step.
     */
    protected Object elementResult = null;
    /**
     * Derived copy of elementResult; not part of equals, hashCode, toString or the JSON output.
     */
    protected String elementResultStr = null;

    public FormulaElementResult elementName(String elementName) {
        this.elementName = elementName;
        return this;
    }

    /**
     * Element name
     * @return elementName
     */
    @JsonProperty("elementName")
    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public FormulaElementResult elementLabel(String elementLabel) {
        this.elementLabel = elementLabel;
        return this;
    }

    /**
     * Element label
     * @return elementLabel
     */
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
     * Element result description
     * @return elementResultDescription
     */
    @JsonProperty("elementResultDescription")
    public String getElementResultDescription() {
        return elementResultDescription;
    }

    public void setElementResultDescription(String elementResultDescription) {
        this.elementResultDescription = elementResultDescription;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show up here; the same holds for every list setter.
     */
    public FormulaElementResult traceMessages(List<FormulaTraceMessage> traceMessages) {
        this.traceMessages = traceMessages;
        return this;
    }

    /**
     * Element trace messages list
     * @return traceMessages
     */
    @JsonProperty("traceMessages")
    public List<FormulaTraceMessage> getTraceMessages() {
        // Returns the live list, so adding to the returned list changes this result and its
        // hashCode.
        return traceMessages;
    }

    public void setTraceMessages(List<FormulaTraceMessage> traceMessages) {
        this.traceMessages = traceMessages;
    }

    public FormulaElementResult alertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
        return this;
    }

    /**
     * Element alert message
     * @return alertMessage
     */
    @JsonProperty("alertMessage")
    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public FormulaElementResult warnings(List<String> warnings) {
        this.warnings = warnings;
        return this;
    }

    /**
     * List of warnings
     * @return warnings
     */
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
     * Alert type
     * @return alertType
     */
    @JsonProperty("alertType")
    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public FormulaElementResult displayOptions(Long displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    /**
     * Display options
     * @return displayOptions
     */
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
     * Format type
     * @return formatType
     */
    @JsonProperty("formatType")
    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public FormulaElementResult overridden(Boolean overridden) {
        this.overridden = overridden;
        return this;
    }

    /**
     * Is overridden
     * @return overridden
     */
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
     * May be overridden
     * @return overridable
     */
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
     * Summarize
     * @return summarize
     */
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
     * Hide on null
     * @return hideOnNull
     */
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
     * Hide warnings
     * @return hideWarnings
     */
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
     *  Get userGroup
     * @return userGroup
     */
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
     */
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
     * Label translations
     * @return labelTranslations
     */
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
     *  Get suffix
     * @return suffix
     */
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
     */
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
     */
    @JsonProperty("cellStyles")
    public String getCellStyles() {
        return cellStyles;
    }

    public void setCellStyles(String cellStyles) {
        this.cellStyles = cellStyles;
    }

    public FormulaElementResult overrideValueOptions(List<Object> overrideValueOptions) {
        this.overrideValueOptions = overrideValueOptions;
        return this;
    }

    /**
     * Get overrideValueOptions
     * @return overrideValueOptions
     */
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
     * Override allow empty
     * @return overrideAllowEmpty
     */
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
     */
    @JsonProperty("resultType")
    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public FormulaElementResult fieldType(Long fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    /**
     * Get fieldType
     * @return fieldType
     */
    @JsonProperty("fieldType")
    public Long getFieldType() {
        return fieldType;
    }

    public void setFieldType(Long fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Assigns only elementResult and leaves elementResultStr at its earlier value; call
     * setElementResult when getElementResultStr must match the new result.
     */
    public FormulaElementResult elementResult(Object elementResult) {
        this.elementResult = elementResult;
        return this;
    }

    /**
     * Get elementResult
     * @return elementResult
     */
    @JsonProperty("elementResult")
    public Object getElementResult() {
        return elementResult;
    }

    /**
     * Jackson binds the elementResult property through this setter, so results read from JSON get
     * their string form too.
     */
    public void setElementResult(Object elementResult) {
        this.elementResult = elementResult;
        // A null result gives a null string; otherwise elementResult.toString() runs on every call
        // and its text goes to the helper with the limit MAX_RESULT_STR_CHARS, so a costly
        // toString is paid here, not at read time.
        this.elementResultStr = (elementResult == null) ? null :
            StringUtils.replaceLastThreeCharactersWithinLimitWithDots(elementResult.toString(), MAX_RESULT_STR_CHARS);
    }

    /**
     * Get elementResult as String limited in characters number
     * @return elementResultStr
     */
    @JsonIgnore
    public String getElementResultStr() {
        // Stays null until setElementResult has been called with a non-null value.
        return elementResultStr;
    }

    /**
     * Return true if element is related to __TRACE__ objects
     * @return true if element name starts with __TRACE__
     */
    @JsonIgnore
    public boolean isTraceElement() {
        // The commons-lang3 startsWith is null-safe and case-sensitive: a null elementName gives
        // false, and "__trace__x" gives false while "__TRACE__x" gives true.
        return org.apache.commons.lang3.StringUtils.startsWith(elementName, "__TRACE__");
    }

    /**
     * Return true if element is Hyperlink
     * @return is hyperlink
     */
    @JsonIgnore
    public boolean isHyperLink() {
        // Exact, case-sensitive match with the constant on the left, so a null formatType gives
        // false and "link" also gives false.
        return "LINK".equals(formatType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // a plain FormulaElementResult, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        FormulaElementResult formulaElementResult = (FormulaElementResult) o;
        // Objects.equals is null-safe, so two fields that are both null count as equal;
        // elementResultStr is skipped because it is derived from elementResult.
        return Objects.equals(elementName, formulaElementResult.elementName) &&
            Objects.equals(elementLabel, formulaElementResult.elementLabel) &&
            Objects.equals(elementResultDescription, formulaElementResult.elementResultDescription) &&
            Objects.equals(traceMessages, formulaElementResult.traceMessages) &&
            Objects.equals(alertMessage, formulaElementResult.alertMessage) &&
            Objects.equals(warnings, formulaElementResult.warnings) &&
            Objects.equals(alertType, formulaElementResult.alertType) &&
            Objects.equals(displayOptions, formulaElementResult.displayOptions) &&
            Objects.equals(formatType, formulaElementResult.formatType) &&
            Objects.equals(overridden, formulaElementResult.overridden) &&
            Objects.equals(overridable, formulaElementResult.overridable) &&
            Objects.equals(summarize, formulaElementResult.summarize) &&
            Objects.equals(hideOnNull, formulaElementResult.hideOnNull) &&
            Objects.equals(hideWarnings, formulaElementResult.hideWarnings) &&
            Objects.equals(userGroup, formulaElementResult.userGroup) &&
            Objects.equals(resultGroup, formulaElementResult.resultGroup) &&
            Objects.equals(labelTranslations, formulaElementResult.labelTranslations) &&
            Objects.equals(suffix, formulaElementResult.suffix) &&
            Objects.equals(cssProperties, formulaElementResult.cssProperties) &&
            Objects.equals(cellStyles, formulaElementResult.cellStyles) &&
            Objects.equals(overrideValueOptions, formulaElementResult.overrideValueOptions) &&
            Objects.equals(overrideAllowEmpty, formulaElementResult.overrideAllowEmpty) &&
            Objects.equals(resultType, formulaElementResult.resultType) &&
            Objects.equals(fieldType, formulaElementResult.fieldType) &&
            Objects.equals(elementResult, formulaElementResult.elementResult);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects hash alike; since every
        // field is mutable, changing one after using the object as a HashMap key or HashSet member
        // makes it unfindable there.
        return Objects.hash(elementName, elementLabel, elementResultDescription, traceMessages, alertMessage, warnings, alertType, displayOptions, formatType, overridden, overridable, summarize, hideOnNull, hideWarnings, userGroup, resultGroup, labelTranslations, suffix, cssProperties, cellStyles, overrideValueOptions, overrideAllowEmpty, resultType, fieldType, elementResult);
    }

    @Override
    public String toString()  {
        // Builds a multi-line dump with one "    name: value" line per field between "class
        // FormulaElementResult {" and "}".
        StringBuilder sb = new StringBuilder();
        sb.append("class FormulaElementResult {\n");

        sb.append("    elementName: ").append(toIndentedString(elementName)).append("\n");
        sb.append("    elementLabel: ").append(toIndentedString(elementLabel)).append("\n");
        sb.append("    elementResultDescription: ").append(toIndentedString(elementResultDescription)).append("\n");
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
        sb.append("    elementResult: ").append(toIndentedString(elementResult)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Create an indented string from the given object
     *
     * @param o - given object
     * @return indented string
     */
    protected String toIndentedString(Object o) {
        // Prints null fields as the text "null" instead of throwing.
        if (o == null) {
            return "null";
        }
        // Indents each line after the first by four spaces so nested multi-line values line up
        // inside the dump: "a\nb" becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }
}
