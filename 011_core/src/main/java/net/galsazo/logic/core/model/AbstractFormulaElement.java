package net.galsazo.logic.core.model;

import java.util.List;
import java.util.Map;

public abstract class AbstractFormulaElement extends ObjectHolder {

    /**
     * Class constructor, create the object as an empty object
     */
    public AbstractFormulaElement() {
        super();
    }

    public AbstractFormulaElement(Map element) {
        super(element);
    }

    /**
     * Returns a copy of this element
     *
     * @return a copy of the formula element
     */
    public abstract AbstractFormulaElement copy();

    /**
     * The element name
     */
    public String getElementName() {
        return getTextValue("elementName");
    }

    public void setElementName(String elementName) {
        setTextValue("elementName", elementName);
    }

    /**
     * The element label
     */
    public String getElementLabel() {
        return getTextValue("elementLabel");
    }

    public void setElementLabel(String elementLabel) {
        setTextValue("elementLabel", elementLabel);
    }

    /**
     * The formula expression
     */
    public String getFormulaExpression() {
        return getTextValue("formulaExpression");
    }

    public void setFormulaExpression(String formulaExpression) {
        setTextValue("formulaExpression", formulaExpression);
    }

    /**
     * The element description
     */
    public String getElementDescription() {
        return getTextValue("elementDescription");
    }

    public void setElementDescription(String elementDescription) {
        setTextValue("elementDescription", elementDescription);
    }

    /**
     * Whether warnings are hidden for this element; false when not set.
     */
    public Boolean getHideWarnings() {
        // A missing or null flag reads as false, so the getter never returns null.
        return Boolean.TRUE.equals(getBooleanValue("hideWarnings"));
    }

    public void setHideWarnings(Boolean hideWarnings) {
        setBooleanValue("hideWarnings", hideWarnings);
    }

    /**
     * The groups the element belongs to
     */
    public List<String> getElementGroups() {
        return getArrayValue("elementGroups");
    }

    public void setElementGroups(List<String> elementGroups) {
        setArrayValue("elementGroups", elementGroups);
    }

    /**
     * Element name to be used for condition logic
     */
    public String getConditionElementName() {
        return getTextValue("conditionElementName");
    }

    public void setConditionElementName(String conditionElementName) {
        setTextValue("conditionElementName", conditionElementName);
    }

    /**
     * Combination type between the element and the element of the condition.
     */
    public String getCombinationType() {
        return getTextValue("combinationType");
    }

    public void setCombinationType(String combinationType) {
        setTextValue("combinationType", combinationType);
    }

    /**
     * time limit for the time an element should run
     */
    public Long getElementTimeout() {
        return getLongValue("elementTimeout");
    }

    public void setElementTimeout(Long elementTimeout) {
        setLongValue("elementTimeout", elementTimeout);
    }


    /**
     * Compares the underlying data of this element with the given element.
     *
     * @param obj - element to compare with
     * @return true if is the same element
     */
    public boolean equals(AbstractFormulaElement obj) {

        // This overloads equals rather than overriding equals(Object), so collections and calls
        // typed as Object use identity. Two elements with null holders are equal.
        return (obj != null && ((this.holder == null) ? obj.holder == null : (this.holder.equals(obj.holder))));
    }

}
