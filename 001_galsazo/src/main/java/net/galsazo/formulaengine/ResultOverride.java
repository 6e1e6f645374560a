package net.galsazo.formulaengine;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * ResultOverride holds a value that overrides the result of an element, identified by its element name,
 * and whether that override is forced.
 */
public class ResultOverride {
	private boolean force;
	private Object value;
	private String elementName;

	public ResultOverride() {
		// jackson
	}

	/**
	 * Leaves elementName null, so toString shows name=null; use a constructor taking the name when
	 * the override must be matched to an element.
	 */
	public ResultOverride(Object value, boolean force) {
		this.force = force;
		this.value = value;
	}

	/**
	 * @param value
	 *            the overriding value
	 * @param elementName
	 *            the name of the overridden element
	 */
	public ResultOverride(Object value, String elementName) {
		this.elementName = elementName;
		this.value = value;
	}

	public ResultOverride(Object value, String elementName, boolean force) {
		this.elementName = elementName;
		this.value = value;
		this.force = force;
	}

	/**
	 * Jackson skips this getter, so the forced flag is not written when an override is serialized
	 * and comes back false on deserialization.
	 */
	@JsonIgnore
	public boolean isForced() {
		return force;
	}

	public Object getValue() {
		return value;
	}

	public String getElementName() {
		return elementName;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ResultOverride [name=" + elementName + " - value=" + value + "]";
	}

}
