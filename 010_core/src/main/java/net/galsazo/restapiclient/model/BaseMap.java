package net.galsazo.restapiclient.model;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object of a request or a reply, with typed getters; numbers are converted between the integral types.
 */
public class BaseMap extends LinkedHashMap<String, Object> {

    public BaseMap() {
    }

    public BaseMap(Map<String, ?> map) {
        super(map);
    }

    public String getStringValue(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getIntValue(String key) {
        Object value = get(key);
        // Numbers are truncated, so 2.7 gives 2. Text is parsed and throws NumberFormatException
        // unless it is integral, so "2.7" throws.
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue())
                : value == null ? null : Integer.valueOf(value.toString());
    }

    public Long getLongValue(String key) {
        Object value = get(key);
        return value instanceof Number ? Long.valueOf(((Number) value).longValue())
                : value == null ? null : Long.valueOf(value.toString());
    }

    public BigDecimal getDecimalValue(String key) {
        Object value = get(key);
        // Other numbers go through toString, so a Double 0.1 gives 0.1 rather than its binary
        // expansion.
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Boolean getBooleanValue(String key) {
        Object value = get(key);
        // Anything else is read as text: only "true", in any case, gives true. For example, 1
        // gives false.
        return value instanceof Boolean ? (Boolean) value : value == null ? null : Boolean.valueOf(value.toString());
    }

    /**
     * The list at a key; its plain Map entries are turned into BaseMaps in place.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getListValue(String key) {
        List<Object> list = (List<Object>) get(key);
        if (list != null) {
            // Only direct elements are converted, and the list must be modifiable because
            // replaceAll writes into it.
            list.replaceAll(e -> e instanceof Map && !(e instanceof BaseMap) ? new BaseMap((Map<String, ?>) e) : e);
        }
        return (List<T>) list;
    }

    /**
     * The nested object at a key; a plain Map is turned into a BaseMap, its own plain Map values too, and stored back.
     */
    @SuppressWarnings("unchecked")
    public BaseMap getMapValue(String key) {
        Object value = get(key);
        if (value instanceof Map && !(value instanceof BaseMap)) {
            value = new BaseMap((Map<String, ?>) value);
            ((BaseMap) value).replaceAll((k, v) -> v instanceof Map && !(v instanceof BaseMap) ? new BaseMap((Map<String, ?>) v) : v);
            // Stored back so that later reads and changes reach the same BaseMap.
            put(key, value);
        }
        return (BaseMap) value;
    }

    @Override
    public Object clone() {
        // Shallow copy: nested maps and lists are shared with the copy.
        return super.clone();
    }
}
