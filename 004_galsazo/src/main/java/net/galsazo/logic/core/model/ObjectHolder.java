/*
 * Wraps a string-keyed map of JSON-derived properties, gives typed reads and writes over it, and
 * carries an optional directory path. The map is either taken from the caller as given, created
 * empty, or converted from an ObjectNode with PfxClient.DEFAULT_OBJECT_MAPPER, and getNode
 * converts it back the same way. The getters return null when a key is missing or holds another
 * type, and the protected setters remove the key when given null, so absent and null read the
 * same. convertObjectHolderArray builds arrays from node lists and hands two descriptors to
 * AbstractFormula.createLogic.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.model.BaseMap;

public class ObjectHolder {

    protected Map<String, Object> holder;
    protected Path dirPath;  // module path resolved with __PROC.fsId

    public ObjectHolder() {
        this(new HashMap<>());
    }

    /**
     * Keeps the given map itself rather than a copy, so the setters below also change the caller's
     * map.
     */
    public ObjectHolder(Map<String, Object> holder) {
        this.holder = holder;
    }

    public ObjectHolder(ObjectNode objectNode) {
        holder = PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(objectNode, BaseMap.class);
    }

    /**
     * dirPath is set only when the converted map has __PROC.fsId and modulePath is non-null;
     * otherwise it stays null.
     */
    public ObjectHolder(ObjectNode objectNode, Path modulePath) {
        this(objectNode);
        setDirPathBasedOnFsId(modulePath);
    }

    static public ObjectHolder[] convertObjectHolderArray(TypeDescriptor typeDescriptor, List<ObjectNode> nodes, Path modulePath) {
        final ObjectHolder[] objects;
        // Descriptors are matched by identity (==), not equals. For these two the array's runtime
        // type is AbstractFormula[], so storing a plain ObjectHolder in it later would throw
        // ArrayStoreException.
        if (typeDescriptor == TransformCalculationLogic.DESCRIPTOR || typeDescriptor == TransformWorkflowFormula.DESCRIPTOR) {
            objects = new AbstractFormula[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                objects[i] = AbstractFormula.createLogic(nodes.get(i), typeDescriptor, modulePath);
            }
        } else {
            objects = new ObjectHolder[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                objects[i] = new ObjectHolder(nodes.get(i), modulePath);
            }
        }
        return objects;
    }

    public void setDirPath(Path dirPath) {
        this.dirPath = dirPath;
    }

    public Path getDirPath() {
        return this.dirPath;
    }

    public String getDirPathBasedOnFsId() {
        // Expects a Map under "__PROC": with that key absent this throws NullPointerException, and
        // a non-String fsId throws ClassCastException.
        return (String) ((Map) holder.get("__PROC")).get("fsId");
    }

    public void setDirPathBasedOnFsId(Path modulePath) {
        String value = getDirPathBasedOnFsId();
        if (value != null && modulePath != null) {
            // Resolves fsId against modulePath, so a modulePath of /mods and an fsId of abc give
            // /mods/abc.
            setDirPath(modulePath.resolve(value instanceof String ? (String) value : null));
        }
    }

    public ObjectNode getNode() {
        return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(holder, ObjectNode.class);
    }

    public String getTextValue(String property) {
        Object value = holder.get(property);
        return (value instanceof String) ? (String) value : null;
    }

    /**
     * Accepts Long, Integer and BigDecimal; BigDecimal.longValue drops any fraction, so 2.9 gives
     * 2, and a Double or String value gives null.
     */
    public Long getLongValue(String property) {
        Object value = holder.get(property);
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Integer) {
            return ((Integer) value).longValue();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).longValue();
        } else {
            return null;
        }
    }

    /**
     * Long and Integer convert exactly; a Double or String value gives null.
     */
    public BigDecimal getDecimalValue(String property) {
        Object value = holder.get(property);
        if (value instanceof Long) {
            return new BigDecimal((Long) value);
        } else if (value instanceof Integer) {
            return new BigDecimal((Integer) value);
        } else if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        } else {
            return null;
        }
    }

    public Boolean getBooleanValue(String property) {
        Object value = holder.get(property);
        return (value instanceof Boolean) ? (Boolean) value : null;
    }

    public Map<String, Object> getObjectValue(String property) {
        Object value = holder.get(property);
        return (value instanceof Map) ? (Map<String, Object>) value : null;
    }

    public <T> List<T> getArrayValue(String property) {
        Object value = holder.get(property);
        // The cast is unchecked: element types are not verified, so choosing the wrong T fails
        // only when an element is used.
        return (value instanceof List) ? (List) value : null;
    }

    /**
     * Removing the key on null keeps absent and null alike for the getters; the other setters
     * follow the same rule.
     */
    protected void setTextValue(String property, String value) {
        if (value == null) {
            holder.remove(property);
        } else {
            holder.put(property, value);
        }
    }

    protected void setLongValue(String property, Long value) {
        if (value == null) {
            holder.remove(property);
        } else {
            holder.put(property, value);
        }
    }

    protected void setDecimalValue(String property, BigDecimal value) {
        if (value == null) {
            holder.remove(property);
        } else {
            holder.put(property, value);
        }
    }

    protected void setBooleanValue(String property, Boolean value) {
        if (value == null) {
            holder.remove(property);
        } else {
            holder.put(property, value);
        }
    }

    protected void setObjectValue(String property, Map<String,Object> value) {
        if (value == null) {
            holder.remove(property);
        } else {
            holder.put(property, value);
        }
    }

    protected void setArrayValue(String property, List<String> value) {
        if (value == null) {
            holder.remove(property);
        } else {
            holder.put(property, value);
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getHolder() {
        return holder;
    }

}
