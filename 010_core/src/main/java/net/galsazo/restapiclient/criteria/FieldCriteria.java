/*
 * Each instance is one map with fieldName, operator and value. The public constructor accepts only
 * String values, while equal goes through the private Object constructor so that numbers and other
 * values reach the JSON unchanged.
 */
package net.galsazo.restapiclient.criteria;

import net.galsazo.restapiclient.model.BaseMap;

/**
 * One condition: {@code {"fieldName": f, "operator": "equals"|"startsWith"|..., "value": v}}.
 */
public class FieldCriteria extends BaseMap implements Criterion {

    public FieldCriteria(String operator, String fieldName, String value) {
        this(operator, fieldName, (Object) value);
    }

    private FieldCriteria(String operator, String fieldName, Object value) {
        put("fieldName", fieldName);
        put("operator", operator);
        put("value", value);
    }

    public static FieldCriteria equal(String fieldName, Object value) {
        return new FieldCriteria("equals", fieldName, value);
    }

    public static FieldCriteria startsWith(String fieldName, String prefix) {
        return new FieldCriteria("startsWith", fieldName, prefix);
    }
}
