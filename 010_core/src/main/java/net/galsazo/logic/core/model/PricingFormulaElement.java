/*
 * Describes one element of a pricing formula by storing display, format, grouping, override and
 * alert settings under fixed keys of the inherited holder map. Each alert is a nested map stored
 * under a key chosen by the caller. AlertConfiguration wraps that nested map when it is read and
 * supplies it back when an alert is set. The Boolean getters turn an absent value into false.
 * Label translations may be stored either as JSON text or as a map.
 */
package net.galsazo.logic.core.model;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.galsazo.logic.core.Utils;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PricingFormulaElement extends AbstractFormulaElement {
	private static final Logger log = LoggerFactory.getLogger(PricingFormulaElement.class);

	public PricingFormulaElement() {
	}

	public PricingFormulaElement(Map<String, Object> element) {
		super(element);
	}

	@Override
	public AbstractFormulaElement copy() {
		// Only the top-level map is copied; nested maps such as alert configurations stay shared
		// with the original.
		return new PricingFormulaElement(new HashMap<String, Object>(holder));
	}

	public void setAlert(String alertType, PricingFormulaElement.AlertConfiguration alertConfiguration) {
		// Passing null removes the alertType key, so getAlertConfiguration then returns null.
		setObjectValue(alertType, alertConfiguration == null ? null : alertConfiguration.getHolder());
	}

	public PricingFormulaElement.AlertConfiguration getAlertConfiguration(String alertType) {
		Map<String, Object> alertNode = getObjectValue(alertType);
		if (alertNode == null) {
			return null;
		}
		// The wrapper holds the same nested map, so changes made through the returned
		// AlertConfiguration are written into this element.
		return new PricingFormulaElement.AlertConfiguration(alertNode);
	}

	public static class AlertConfiguration extends ObjectHolder {

		/**
		 * Any null argument leaves its key absent, but an empty string is stored as "".
		 */
		public AlertConfiguration(String operator, BigDecimal threshold, String comparisonElement, String message) {
			setTextValue("operator", operator);
			setDecimalValue("threshold", threshold);
			setTextValue("comparisonElement", comparisonElement);
			setTextValue("message", message);
		}

		public static AlertConfiguration getAlertConfiguration(String operator, BigDecimal threshold,
				String comparisonElement, String message) {
			// StringUtils.isEmpty treats both null and "" as empty, so ("", null, null, "") yields
			// null; if even one value is set, a configuration is built with all four.
			if (StringUtils.isEmpty(operator) && StringUtils.isEmpty(comparisonElement)
					&& StringUtils.isEmpty(message) && threshold == null)
				return null;
			else
				return new AlertConfiguration(operator, threshold, comparisonElement, message);
		}

		public AlertConfiguration(Map<String, Object> node) {
			super(node);
		}

		public String getOperator() {
			return getTextValue("operator");
		}

		public BigDecimal getThreshold() {
			return getDecimalValue("threshold");
		}

		public String getComparisonElement() {
			return getTextValue("comparisonElement");
		}

		public String getMessage() {
			return getTextValue("message");
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof AlertConfiguration) {
				AlertConfiguration alertConfig = (AlertConfiguration) obj;
				// BigDecimal.equals also compares scale, so thresholds 1.0 and 1.00 make two
				// configurations unequal.
				return (getThreshold() == null ? alertConfig.getThreshold() == null
						: getThreshold().equals(alertConfig.getThreshold()))
						&& StringUtils.equals(getOperator(), alertConfig.getOperator())
						&& StringUtils.equals(getComparisonElement(), alertConfig.getComparisonElement())
						&& StringUtils.equals(getMessage(), alertConfig.getMessage());
			} else
				return super.equals(obj);
		}
	}

	public Long getDisplayOptions() {
		return getLongValue("displayOptions");
	}

	public void setDisplayOptions(Long displayOptions) {
		setLongValue("displayOptions", displayOptions);
	}

	public String getFormatType() {
		return getTextValue("formatType");
	}

	public void setFormatType(String formatType) {
		setTextValue("formatType", formatType);
	}

	public String getElementSuffix() {
		return getTextValue("elementSuffix");
	}

	public void setElementSuffix(String elementSuffix) {
		setTextValue("elementSuffix", elementSuffix);
	}

	public Boolean getAllowOverride() {
		// Only a stored Boolean true gives TRUE; an absent or non-Boolean value gives FALSE, so
		// the result is never null.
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
		return getTextValue("cssProperties");
	}

	public void setCssProperties(String cssProperties) {
		setTextValue("cssProperties", cssProperties);
	}

	public String getResultGroup() {
		return getTextValue("resultGroup");
	}

	public void setResultGroup(String resultGroup) {
		setTextValue("resultGroup", resultGroup);
	}

	public String getUserGroup() {
		return getTextValue("userGroup");
	}

	public void setUserGroup(String userGroup) {
		setTextValue("userGroup", userGroup);
	}

	public Map getLabelTranslations() {
		// A non-blank string is parsed as JSON into a BaseMap. A value stored as a map skips
		// parsing and is returned by getObjectValue. If parsing fails, the error is logged and the
		// fallback returns null, because the stored value is a String.
		try {
			String s = getTextValue("labelTranslations");
			if (StringUtils.trimToNull(s) != null) {
				return Utils.getObjectMapper().readValue(s, BaseMap.class);
			}
		} catch (IOException e) {
			log.error("Cannot convert Label translations", e);
		}
		return getObjectValue("labelTranslations");
	}

	public void setLabelTranslations(Map translations) {
		setObjectValue("labelTranslations", translations);
	}

}
