/*
 * Holds one formula element as map entries keyed by field name, with typed getters and setters
 * over the nullable-map helpers.
 */
package net.galsazo.logic.core.model;

import java.util.List;

/**
 * Subclasses supply the concrete element type. Each property lives in the underlying map, so
 * serialization sends only the keys that were set.
 */
public abstract class AbstractFormulaElement extends BaseMapNullable implements Cloneable{

    public AbstractFormulaElement() {
    }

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

    public Boolean getHideWarnings() {
        // Returns false rather than null when the key is absent or holds false, so callers can
        // test the result without a null check.
        return Boolean.TRUE.equals(getBooleanValue("hideWarnings"));
    }

    public void setHideWarnings(Boolean hideWarnings) {
        setBooleanValue("hideWarnings", hideWarnings);
    }

    public Boolean getProtectedExpression() {
        // Same rule as hideWarnings: an absent key reads as false.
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

    public String getCombinationType() {
        return getStringValue("combinationType");
    }

    public void setCombinationType(String combinationType) {
        setStringValue("combinationType", combinationType);
    }

    public Integer getElementTimeout() {
        return getIntValue("elementTimeout");
    }

    public void setElementTimeout(Integer elementTimeout) {
        // Passing null removes the key, so an unset timeout is simply missing from the map sent to
        // the server.
        setIntegerValue("elementTimeout", elementTimeout);
    }


}
