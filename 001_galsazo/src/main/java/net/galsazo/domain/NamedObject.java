/*
 * Adds a unique name and an optional display label to a partitioned persisted object. The unique
 * name replaces id as the only significant field and is also the toString output.
 * getLabelOrUniqueName prefers the label for display.
 */
package net.galsazo.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

@SuppressWarnings("serial")
public abstract class NamedObject extends PartitionedObject {
	public static final String FIELD_UNIQUENAME = "uniqueName";
	public static final String FIELD_LABEL = "label";

	// ---- Properties ----
	private String uniqueName;
	private String label;

	// ---- Constructors ----
	public NamedObject() {
		super();
	}

	public NamedObject(Partition partition, String uniqueName, String label) {
		super(partition);
		this.uniqueName = uniqueName;
		this.label = label;
	}

	// ---- Properties ----
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUniqueName() {
		return this.uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	@JsonIgnore
	public String getLabelOrUniqueName() {
		// Falls back only when label is null, so an empty label is returned as it is. Marked
		// JsonIgnore, so it is not written as a JSON property.
		return label == null ? uniqueName : label;
	}

	@Override
	public String[] getSignificantFields() {
		return new String[] { FIELD_UNIQUENAME };
	}

	@Override
	public String toString() {
		// Returns null while no unique name has been set.
		return getUniqueName();
	}
}
