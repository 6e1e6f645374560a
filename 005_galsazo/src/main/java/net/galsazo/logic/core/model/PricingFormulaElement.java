/*
 * Keeps a pricing formula element's settings as named entries in its backing map, with typed
 * getters and setters that each read or write one key. Alert settings are stored as nested maps
 * under an alert-type key and are wrapped in AlertConfiguration when read. Two AlertConfiguration
 * objects are equal when their four alert fields match. Boolean flags read as false when unset.
 * Label translations are read from a JSON string or from a nested map stored under the same key.
 */
package net.galsazo.logic.core.model;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.galsazo.logic.core.Utils;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PricingFormulaElement extends AbstractFormulaElement {
    /**
     * Key names that belong only to pricing elements, one for each accessor below; the alert
     * entries appear here as criticalAlert, redAlert and yellowAlert.
     */
    public static final Set<String> PRICING_FORMULA_SPECIFIC_FIELD_NAMES = Stream.of(
            "displayOptions", "formatType", "elementSuffix", "allowOverride", "summarize", "hideOnNull", "cssProperties",
            "resultGroup", "userGroup", "labelTranslations", "criticalAlert", "redAlert", "yellowAlert"
    ).collect(Collectors.toSet());
    
    private static final Logger log = LoggerFactory.getLogger(PricingFormulaElement.class);
    
    public void setAlert(String alertType, AlertConfiguration alertConfiguration) {
        setMapValue(alertType, alertConfiguration);
    }
    
    /**
     * Returns null when no map is stored under alertType, and otherwise converts the nested map
     * into an AlertConfiguration, so a caller can test for null to see whether that alert is set.
     */
    public AlertConfiguration getAlertConfiguration(String alertType) {
        BaseMap alertNode = getMapValue(alertType);
        if (alertNode == null) return null;
        return fromObject(alertNode, AlertConfiguration.class);
    }
    
    public static class AlertConfiguration extends BaseMapNullable {
        public AlertConfiguration() {}

        public AlertConfiguration(String operator, BigDecimal threshold, String comparisonElement, String message) {
            setStringValue("operator", operator);
            setDecimalValue("threshold", threshold);
            setStringValue("comparisonElement", comparisonElement);
            setStringValue("message", message);
        }
        
        /**
         * Gives null instead of an object with nothing in it. StringUtils.isEmpty treats null and
         * "" alike, so ("", null, null, "") returns null while (">", null, null, null) builds a
         * configuration.
         */
        public static AlertConfiguration getAlertConfiguration(String operator, BigDecimal threshold, String comparisonElement, String message) {
            if (StringUtils.isEmpty(operator) && StringUtils.isEmpty(comparisonElement) && StringUtils.isEmpty(message) && threshold == null)
                return null;
            return new AlertConfiguration(operator, threshold, comparisonElement, message);
        }
        
        public String getOperator() {
            return getStringValue("operator");
        }
        
        public BigDecimal getThreshold() {
            return getDecimalValue("threshold");
        }
        
        public String getComparisonElement() {
            return getStringValue("comparisonElement");
        }
        
        public String getMessage() {
            return getStringValue("message");
        }

        /**
         * Threshold is compared with BigDecimal.equals, which also checks scale, so thresholds 1.0
         * and 1.00 make two configurations unequal. The string comparisons are null-safe, so two
         * nulls match. Objects of any other type fall back to the inherited equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AlertConfiguration) {
                AlertConfiguration alertConfig = (AlertConfiguration) obj;
                return (getThreshold() == null ? alertConfig.getThreshold() == null : getThreshold().equals(alertConfig.getThreshold())) &&
                        StringUtils.equals(getOperator(), alertConfig.getOperator()) &&
                        StringUtils.equals(getComparisonElement(), alertConfig.getComparisonElement()) &&
                        StringUtils.equals(getMessage(), alertConfig.getMessage());
            } else {
                return super.equals(obj);
            }
        }
    }
    
    /**
     * Read as a Long although the setter takes an Integer.
     */
    public Long getDisplayOptions() {
        return getLongValue("displayOptions");
    }
    
    public void setDisplayOptions(Integer displayOptions) {
        setIntegerValue("displayOptions", displayOptions);
    }
    
    public String getFormatType() {
        return getStringValue("formatType");
    }
    
    public void setFormatType(String formatType) {
        setStringValue("formatType", formatType);
    }
    
    public String getElementSuffix() {
        return getStringValue("elementSuffix");
    }
    
    public void setElementSuffix(String elementSuffix) {
        setStringValue("elementSuffix", elementSuffix);
    }
    
    /**
     * Turns an unset (null) flag into false, so this getter never returns null; getSummarize and
     * getHideOnNull work the same way.
     */
    public Boolean getAllowOverride() {
        return Boolean.TRUE.equals(getBooleanValue("allowOverride"));
    }
    
    public void setAllowOverride(Boolean allowOverride) {
        setBooleanValue("allowOverride", allowOverride);
    }
    
    public Boolean getSummarize() {
        return Boolean.TRUE.equals(getBooleanValue("summarize"));
    }
    
    public void setSummarize(Boolean summarize) {
        setBooleanValue("summarize", summarize);
    }
    
    public Boolean getHideOnNull() {
        return Boolean.TRUE.equals(getBooleanValue("hideOnNull"));
    }
    
    public void setHideOnNull(Boolean hideOnNull) {
        setBooleanValue("hideOnNull", hideOnNull);
    }
    
    public String getCssProperties() {
        return getStringValue("cssProperties");
    }
    
    public void setCssProperties(String cssProperties) {
        setStringValue("cssProperties", cssProperties);
    }
    
    public String getResultGroup() {
        return getStringValue("resultGroup");
    }
    
    public void setResultGroup(String resultGroup) {
        setStringValue("resultGroup", resultGroup);
    }
    
    public String getUserGroup() {
        return getStringValue("userGroup");
    }
    
    public void setUserGroup(String userGroup) {
        setStringValue("userGroup", userGroup);
    }
    
    /**
     * A non-blank string in this entry is parsed as JSON into a BaseMap with the shared object
     * mapper. A null or blank string, or a parse failure (which is logged), falls through to
     * reading the same key as a nested map.
     */
    public BaseMap getLabelTranslations() {
        try {
            String s = getStringValue("labelTranslations");
            if (StringUtils.trimToNull(s) != null) {
                return Utils.getObjectMapper().readValue(s, BaseMap.class);
            }
        } catch (IOException e) {
            log.error("Cannot convert Label translations", e);
        }

        return getMapValue("labelTranslations");
    }

    public void setLabelTranslations(BaseMap translations) {
        setMapValue("labelTranslations", translations);
    }
}
