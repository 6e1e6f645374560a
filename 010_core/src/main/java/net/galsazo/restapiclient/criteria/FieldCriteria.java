package net.galsazo.restapiclient.criteria;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.galsazo.logic.core.criteria.CriteriaBuilder;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * One condition: a field, an operator ("equals", "startsWith", "iStartsWith", ...) and a value; as a map it holds
 * the same three entries that it is sent as.
 */
public class FieldCriteria extends BaseMap implements Criterion {

    private final String operator;
    private final String fieldName;
    private final Object value;

    public FieldCriteria(String operator, String fieldName, String value) {
        this(operator, fieldName, (Object) value);
    }

    private FieldCriteria(String operator, String fieldName, Object value) {
        this.operator = operator;
        this.fieldName = fieldName;
        this.value = value;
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

    @Override
    public ObjectNode toNode() {
        return CriteriaBuilder.condition(operator, fieldName, value);
    }
}
