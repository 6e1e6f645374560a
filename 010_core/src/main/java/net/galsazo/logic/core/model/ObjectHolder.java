/*
 * Keeps an object's properties in a String-keyed map and gives subclasses typed getters and
 * setters over it. A holder can come from a Jackson ObjectNode, converted through
 * PfxClient.DEFAULT_OBJECT_MAPPER, and getNode converts the current map back the same way. Getters
 * check the stored value with instanceof and return null when it is absent or of another type.
 * Setters remove the key when given null, so a missing key stands for null. When a module path is
 * given, the directory path is resolved from the "fsId" entry of the nested "__PROC" map.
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
	protected Path dirPath;

	public ObjectHolder() {
		this(new HashMap<String, Object>());
	}

	/**
	 * The given map is stored as is, not copied, so later changes through either reference are
	 * seen by both.
	 */
	public ObjectHolder(Map<String, Object> holder) {
		this.holder = holder;
	}

	public ObjectHolder(ObjectNode objectNode) {
		this.holder = PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(objectNode, BaseMap.class);
	}

	public ObjectHolder(ObjectNode objectNode, Path modulePath) {
		this(objectNode);
		setDirPathBasedOnFsId(modulePath);
	}

	public static ObjectHolder[] convertObjectHolderArray(TypeDescriptor typeDescriptor, List<ObjectNode> nodes,
			Path modulePath) {
		// Logics are converted to AbstractFormula instances
		boolean isLogic = typeDescriptor == TransformCalculationLogic.DESCRIPTOR
				|| typeDescriptor == TransformWorkflowFormula.DESCRIPTOR;
		ObjectHolder[] objects;
		if (isLogic) {
			// The array's runtime type is AbstractFormula[], so callers may cast the returned
			// ObjectHolder[] to it; storing a plain ObjectHolder in this array would throw
			// ArrayStoreException.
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
		return dirPath;
	}

	/**
	 * Reads "fsId" from the nested "__PROC" map; the result is null when that map has no "fsId"
	 * entry.
	 */
	public String getDirPathBasedOnFsId() {
		return (String) ((Map<String, Object>) holder.get("__PROC")).get("fsId");
	}

	public void setDirPathBasedOnFsId(Path modulePath) {
		String value = getDirPathBasedOnFsId();
		// dirPath is set only when both the fsId and modulePath are non-null; otherwise the
		// previous value stays. For example, module path /m with fsId "a/b" gives /m/a/b.
		if (value != null && modulePath != null) {

			setDirPath(modulePath.resolve(value instanceof String ? (String) value : null));
		}
	}

	/**
	 * Converts the holder as it is now, so changes made through the setters show up in the
	 * returned node.
	 */
	public ObjectNode getNode() {
		return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(holder, ObjectNode.class);
	}

	// Method for simple property handling
	// handling of null constraint via holder.remove()

	protected String getTextValue(String property) {
		Object value = holder.get(property);
		return value instanceof String ? (String) value : null;
	}

	/**
	 * Long, Integer and BigDecimal are accepted; a BigDecimal loses its fraction, so 12.7 reads as
	 * 12. Any other type, such as Double or String, reads as null.
	 */
	protected Long getLongValue(String property) {
		Object value = holder.get(property);
		if (value instanceof Long) {
			return (Long) value;
		} else if (value instanceof Integer) {
			return ((Integer) value).longValue();
		} else if (value instanceof BigDecimal) {
			return ((BigDecimal) value).longValue();
		} else
			return null;
	}

	/**
	 * Long and Integer are widened exactly; any other type, including Double, reads as null.
	 */
	protected BigDecimal getDecimalValue(String property) {
		Object value = holder.get(property);
		if (value instanceof Long) {
			return new BigDecimal((Long) value);
		} else if (value instanceof Integer) {
			return new BigDecimal((Integer) value);
		} else if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		} else
			return null;
	}

	protected Boolean getBooleanValue(String property) {
		Object value = holder.get(property);
		return value instanceof Boolean ? (Boolean) value : null;
	}

	protected Map<String, Object> getObjectValue(String property) {
		Object value = holder.get(property);
		return value instanceof Map ? (Map<String, Object>) value : null;
	}

	protected <T> List<T> getArrayValue(String property) {
		Object value = holder.get(property);
		return value instanceof List ? (List<T>) value : null;
	}

	/**
	 * Removing the key rather than storing null means the property is left out of the map, and
	 * getNode's output is built from that map.
	 */
	protected void setTextValue(String property, String value) {
		if (value == null)
			holder.remove(property);
		else
			holder.put(property, value);
	}

	protected void setLongValue(String property, Long value) {
		if (value == null)
			holder.remove(property);
		else
			holder.put(property, value);
	}

	protected void setDecimalValue(String property, BigDecimal value) {
		if (value == null)
			holder.remove(property);
		else
			holder.put(property, value);
	}

	protected void setBooleanValue(String property, Boolean value) {
		if (value == null)
			holder.remove(property);
		else
			holder.put(property, value);
	}

	protected void setObjectValue(String property, Map<String, Object> value) {
		if (value == null)
			holder.remove(property);
		else
			holder.put(property, value);
	}

	protected void setArrayValue(String property, List<String> value) {
		if (value == null)
			holder.remove(property);
		else
			holder.put(property, value);
	}

	public Map<String, Object> getHolder() {
		return holder;
	}

}
