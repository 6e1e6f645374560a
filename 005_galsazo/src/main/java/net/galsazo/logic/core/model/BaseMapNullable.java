/*
 * Extends the client's map type with null-aware setters and Jackson conversion helpers, so model
 * objects stay plain maps that serialize directly.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.List;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.model.BaseMap;

public class BaseMapNullable extends BaseMap {

    public ObjectNode toNode() {
        // Uses the client's shared mapper, so the node carries the same keys the map holds.
        return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(this, ObjectNode.class);
    }

    public static <T> T fromObject(Object object, Class<T> clazz) {
        return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(object, clazz);
    }

    public void setStringValue(String property, String value) {
        // A null value removes the key instead of storing null. Each setter in this class follows
        // the same rule, so keys set to null are absent from toNode output.
        if (value == null) {
            remove(property);
        } else {
            put(property, value);
        }
    }

    public void setIntegerValue(String property, Integer value) {
        if (value == null) {
            remove(property);
        } else {
            put(property, value);
        }
    }

    public void setLongValue(String property, Long value) {
        if (value == null) {
            remove(property);
        } else {
            put(property, value);
        }
    }

    /**
     * The number at a key as a BigDecimal (null when absent).
     */
    public BigDecimal getDecimalValue(String property) {
        Object value = get(property);
        // Other types are parsed from their string form: an Integer 5 becomes 5, and a Double 0.1
        // becomes 0.1 rather than its binary expansion. A non-numeric string makes the constructor
        // throw NumberFormatException.
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public void setDecimalValue(String property, BigDecimal value) {
        if (value == null) {
            remove(property);
        } else {
            put(property, value);
        }
    }

    public void setBooleanValue(String property, Boolean value) {
        if (value == null) {
            remove(property);
        } else {
            put(property, value);
        }
    }

    public void setMapValue(String property, BaseMap value) {
        if (value == null) {
            remove(property);
        } else {
            put(property, value);
        }
    }

    public void setListValue(String property, List value) {
        if (value == null) {
            remove(property);
        } else {
            put(property, value);
        }
    }
}
