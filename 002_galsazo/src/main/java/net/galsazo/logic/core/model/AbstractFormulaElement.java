/*
 * Holds the fields of one formula element in a nullable map, and each accessor reads or writes a
 * single named key. The Boolean getters turn a missing or null value into false. The timeout
 * accepts either a Long or an Integer but is always stored as an integer.
 */
package net.galsazo.logic.core.model;

import java.util.List;

public abstract class AbstractFormulaElement extends BaseMapNullable implements Cloneable {
    public String getElementName() {
        return getStringValue("elementName");
    }

    public void setElementName(String elementName) {
        setStringValue("elementName", elementName);
    }

    public String getElementLabel() {
        return getStringValue("elementLabel");
    }

    public void setElementLabel(String elementLabel) {
        setStringValue("elementLabel", elementLabel);
    }

    public String getFormulaExpression() {
        return getStringValue("formulaExpression");
    }

    public void setFormulaExpression(String formulaExpression) {
        setStringValue("formulaExpression", formulaExpression);
    }

    public String getElementDescription() {
        return getStringValue("elementDescription");
    }

    public void setElementDescription(String elementDescription) {
        setStringValue("elementDescription", elementDescription);
    }

    /**
     * Returns false, never null, when the key is absent or null; protectedExpression and
     * excludeFromExport behave the same way.
     */
    public Boolean getHideWarnings() {
        return Boolean.TRUE.equals(getBooleanValue("hideWarnings"));
    }

    public void setHideWarnings(Boolean hideWarnings) {
        setBooleanValue("hideWarnings", hideWarnings);
    }

    public Boolean getProtectedExpression() {
        return Boolean.TRUE.equals(getBooleanValue("protectedExpression"));
    }

    public void setProtectedExpression(Boolean protectedExpression) {
        setBooleanValue("protectedExpression", protectedExpression);
    }

    public List<String> getElementGroups() {
        return getListValue("elementGroups");
    }

    public void setElementGroups(List<String> elementGroups) {
        setListValue("elementGroups", elementGroups);
    }

    public String getConditionElementName() {
        return getStringValue("conditionElementName");
    }

    public void setConditionElementName(String conditionElementName) {
        setStringValue("conditionElementName", conditionElementName);
    }

    /**
     * createVirtualLogic stores the name of an ElementCombinationType constant here, FUNCTION, as
     * a plain string.
     */
    public String getCombinationType() {
        return getStringValue("combinationType");
    }

    public void setCombinationType(String combinationType) {
        setStringValue("combinationType", combinationType);
    }

    public Integer getElementTimeout() {
        return getIntValue("elementTimeout");
    }

    /**
     * The timeout given as a Long; it must fit an int.
     */
    public void setElementTimeout(Long elementTimeout) {
        // Math.toIntExact throws ArithmeticException when the value falls outside the int range:
        // 3000000000 fails, while 120000 is stored as 120000. Null is passed on to the Integer
        // overload unchanged.
        setElementTimeout(elementTimeout == null ? null : Integer.valueOf(Math.toIntExact(elementTimeout)));
    }

    public void setElementTimeout(Integer elementTimeout) {
        // Both overloads end here, so the map only ever holds an Integer for this key.
        setIntegerValue("elementTimeout", elementTimeout);
    }

    public Boolean getExcludeFromExport() {
        return Boolean.TRUE.equals(getBooleanValue("excludeFromExport"));
    }

    public void setExcludeFromExport(Boolean excludeFromExport) {
        setBooleanValue("excludeFromExport", excludeFromExport);
    }
}
