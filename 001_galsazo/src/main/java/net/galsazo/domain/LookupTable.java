/*
 * A persisted lookup-table definition. It records how keys are laid out (LookupTableType) and what
 * kind of values the table holds (LookupTableValueType), plus a node id, user groups for editing
 * and for viewing details, a field format, flags and audit user names. Name, partition, validity
 * date, status and audit data come from its superclass chain. Each nested enum resolves text codes
 * case-insensitively through a map filled once from all of its constants. getNumberOfKeyFields
 * derives the key column count from the value type.
 */
package net.galsazo.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.galsazo.common.api.FieldFormatType;

@SuppressWarnings("serial")
@PersistedObject.PersistedObjectMeta(typeCode = "LT")
public class LookupTable extends TimedObjectWithStatus {

	// ---- Public enums ----

	public enum LookupTableType {
		SIMPLE,
		RANGE,
		MATRIX,
		SIMPLE_INT_KEY,
		SIMPLE_REAL_KEY,
		SIMPLE_DATE_KEY,
		JSON;

		/**
		 * Filled once by the static block, keyed by each constant's exact name. get upper-cases
		 * its input before looking it up, so "range" resolves to RANGE.
		 */
		private static final Map<String, LookupTableType> lookup = new HashMap<>();

		static
		{
			for (LookupTableType ct : EnumSet.allOf(LookupTableType.class))
				lookup.put(ct.name(), ct);
		}

		/**
		 * Null input returns null, and a code that matches no constant also returns null rather
		 * than throwing.
		 */
		public static LookupTableType get(String code) {
			if (code == null)
				return null;
			return lookup.get(code.toUpperCase());
		}
	}

	public enum LookupTableValueType {
		STRING,
		INT,
		REAL,
		MATRIX, DATE,
		MATRIX2,
		MATRIX3,
		MATRIX4,
		MATRIX5,
		MATRIX6,
		JSON,
		JSON2;

		/**
		 * Built the same way as the LookupTableType map: filled once from the constant names, with
		 * get upper-casing the code before looking it up.
		 */
		private static final Map<String, LookupTableValueType> lookup = new HashMap<>();

		static
		{
			for (LookupTableValueType ct : EnumSet.allOf(LookupTableValueType.class))
				lookup.put(ct.name(), ct);
		}

		public static LookupTableValueType get(String code) {
			if (code == null)
				return null;
			return lookup.get(code.toUpperCase());
		}
	}


	// ---- Properties ----
	private LookupTableType type;
	private LookupTableValueType valueType;
	private Long nodeId;
	private String userGroupEdit;
	private String userGroupViewDetails;
	private Boolean hideWarnings;
    private FieldFormatType formatType;
    private Boolean isPlasma;
	private String lastUpdateByName;
	private String createdByName;
	// ---- Constructors ----
	public LookupTable(Partition partition, String uniqueName, String label) {
		// Calls this() first, so the superclass constructors stamp the create and update dates and
		// validAfter before the partition and names are set through their setters.
		this();
		setPartition(partition);
		setUniqueName(uniqueName);
		setLabel(label);
	}


	public LookupTable() {
	}


	// ---- Properties ----

	public LookupTableValueType getValueType() {
		return valueType;
	}

	public void setValueType(LookupTableValueType valueType) {
		this.valueType = valueType;
	}

	public LookupTableType getType() {
		return type;
	}

	public void setType(LookupTableType type) {
		this.type = type;
	}

	/**
	 * Maps an unset (null) flag to false, so callers always get a primitive value.
	 */
	public boolean getHideWarnings() {return hideWarnings == null ? false : hideWarnings;}

	public void setHideWarnings(Boolean hideWarnings) {this.hideWarnings = hideWarnings;}


    public FieldFormatType getFormatType() {
        return formatType;
    }



    public void setFormatType(FieldFormatType formatType) {
        this.formatType = formatType;
    }

	/**
	 * Accepts the value and discards it, so a property of this name can be bound without being
	 * stored.
	 */
	public void setLookupTableIdShouldBeIgnored(Long id) {
		// intentionally ignored
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Number nodeId) {
		// Only Long, Integer, Short and Byte values are stored, widened to long. Double,
		// BigInteger or null input leaves the previous nodeId unchanged.
		if((nodeId instanceof Long) || (nodeId instanceof Integer) || (nodeId instanceof Short) || (nodeId instanceof Byte)){
			this.nodeId = nodeId.longValue();
		}
	}

	public String getUserGroupEdit() {
		return userGroupEdit;
	}


	public void setUserGroupEdit(String userGroup) {
		this.userGroupEdit = userGroup;
	}


	public String getUserGroupViewDetails() {
		return userGroupViewDetails;
	}


	public void setUserGroupViewDetails(String userGroup) {
		this.userGroupViewDetails = userGroup;
	}

	public String getLastUpdateByName() {
		return this.lastUpdateByName;
	}


	public void setLastUpdateByName(String lastUpdateByName) {
		this.lastUpdateByName = lastUpdateByName;
	}


	public String getCreatedByName() {
		return this.createdByName;
	}


	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	/**
	 * The count depends only on valueType. For example, MATRIX4 gives 4 and JSON2 gives 2, while
	 * MATRIX, JSON, STRING or a null valueType fall through to 1.
	 */
	public int getNumberOfKeyFields() {
		if(valueType != null){
			switch (valueType) {
				case JSON2:
				case MATRIX2:
					return 2;
				case MATRIX3:
					return 3;
				case MATRIX4:
					return 4;
				case MATRIX5:
					return 5;
				case MATRIX6:
					return 6;
			}
		}
		return 1;
	}

}
