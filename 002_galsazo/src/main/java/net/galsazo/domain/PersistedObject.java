package net.galsazo.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The root of the persisted object hierarchy. All persisted objects are
 * required to be inherited from this class or some subclass of this class.
 */
public abstract class PersistedObject {
	/**
	 * Field names shared by queries and JSON mapping; renaming one changes the key everywhere it
	 * is used.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_LASTUPDATEDATE = "lastUpdateDate";
	public static final String FIELD_CREATEDATE = "createDate";
	public static final String FIELD_CREATEDBY = "createdBy";
	public static final String FIELD_ISDELETED = "isDeleted";

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface ComputedFields {
		ComputedFieldMapping[] fieldMappings() default {};
	}
	/**
	 * Empty target means this annotation is only usable as a member value inside ComputedFields.
	 */
	@Target({})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ComputedFieldMapping {
		// Name of the computed field and the source fields it is built from.
		String computed();
		String[] from();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface PersistedObjectMeta {
		String typeCode();
		boolean fetchPermissionRequired() default true;
		boolean addPermissionRequired() default true;

		boolean updatePermissionRequired() default true;

		boolean deletePermissionRequired() default true;
		boolean folderRestricted() default false;
		boolean massEditable() default false;
		boolean bulkLoadable() default false;
		boolean canBeGlobal() default false;
		boolean includeInApi() default false;
		/**
		 * name which is used in UI
		 */
		String name() default "";
		/**
		 * the default sort option for the resource
		 */
		String[] defaultSortKey() default {FIELD_ID};
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface BatchDelete {
		boolean enable() default true;
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface VirtualSearchFields {
		VirtualFieldMapping[] fieldMappings() default {};
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface VirtualSortFields {
		VirtualFieldMapping[] fieldMappings() default {};
	}

	/**
	 * Maps a virtual field name to a real field, with an optional value prefix and suffix.
	 */
	@Target({})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface VirtualFieldMapping {
		String virtual();
		String field();
		// Prefix and suffix default to empty, so a mapping without them passes the value through
		// unchanged.
		String valuePreffix() default "";
		String valueSuffix() default "";
	}

	/**
	 * Runtime form of a VirtualFieldMapping, built by getVirtualFieldMappings.
	 */
	public static class VirtualField {
		private String field;
		private String valuePreffix;
		private String valueSuffix;
		public VirtualField(String field,String valuePreffix, String valueSuffix) {
			this.field = field;
			this.valuePreffix = valuePreffix;
			this.valueSuffix = valueSuffix;
		}

		public String getField() {
			return field;
		}

		public String getValuePreffix() {
			return valuePreffix;
		}

		public String getValueSuffix() {
			return valueSuffix;
		}
	}

	protected interface BulkloadFilterCheckCallback {
		boolean check(String object, List<UserGroup> userGroups, Map<String, Object> params);
	}

	private Long id;
    private Long version;
    
    @JsonIgnore
	private LocalDateTime createDate;
	
    private java.lang.Long createdBy;
    private LocalDateTime lastUpdateDate;
    private java.lang.Long lastUpdateBy;
    private LocalDateTime deleteDate;
    private java.lang.Long deletedBy;
    private boolean isDeleted;
    
    private String typedId;

    /**
     * Default constructor.
     */
    public PersistedObject() {
    	// One timestamp for both fields, so a fresh object has equal create and last update dates.
    	LocalDateTime now = LocalDateTime.now();
        this.createDate = now;
        this.lastUpdateDate = now;
    }    

    public void setTypedId(String typedId) {
          this.typedId = typedId;
    }

	@JsonProperty(FIELD_CREATEDBY)
    public java.lang.Long getCreatedBy() {
        return this.createdBy;
    }

	@JsonIgnore
	public void setCreatedBy(final java.lang.Long value) {
        this.createdBy = value;
    }

	@JsonProperty("lastUpdateBy")
	public java.lang.Long getLastUpdateBy() {
		return this.lastUpdateBy;
    }	

	@JsonIgnore
	public void setLastUpdateBy(final java.lang.Long value) {
        this.lastUpdateBy = value;
    }	

    @JsonIgnore
    public LocalDateTime getDeleteDate() {
        return this.deleteDate;
    }

	@JsonIgnore
	public void setDeleteDate(final LocalDateTime value) {
        this.deleteDate = value;
    }

    @JsonIgnore
    public java.lang.Long getDeletedBy() {
        return this.deletedBy;
    }

	@JsonIgnore
	public void setDeletedBy(final java.lang.Long deletedBy) {
        this.deletedBy = deletedBy;
    }

    @JsonIgnore
    public boolean isDeleted() {
        return this.isDeleted;
    }

	@JsonIgnore
	public void setDeleted(final boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
	 * @return the version
	 */
	public Long getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(final Long version) {
		this.version = version;
	}

    /**
     * Method to increment the version of an {@link PersistedObject}
     */
    public void bumpVersion() {
        // Unboxing throws NullPointerException while version is still null; set it before bumping.
        this.version = this.version + 1;
    }

    @JsonIgnore
    public LocalDateTime getCreateDate() {
        return this.createDate;
    }

    /**
     * JSON input lands here, while getCreateDate is ignored for output, so createDate is accepted
     * on read but not written.
     */
    @JsonProperty("createDate")
	public void setCreateDateShouldBeIgnored(LocalDateTime createDate) {
		this.createDate = createDate;
	}

	/**
	 * Accepts and discards a Joda value, so setting it has no effect.
	 */
	public void setCreateDateTime(final org.joda.time.DateTime dateTime) {
		// do nothing
	}

	@JsonIgnore
	public void setCreateDate(final LocalDateTime value) {
        this.createDate = value;
    }

    @JsonIgnore
    public LocalDateTime getLastUpdateDate() {
        return this.lastUpdateDate;
    }

	/**
	 * An incoming lastUpdateDate in JSON is bound here and dropped; the stored value is kept.
	 */
	@JsonProperty("lastUpdateDate")
	public void setLastUpdateDateTime(final org.joda.time.DateTime ignored) {
		// do nothing
	}

	@JsonIgnore
	public void setLastUpdateDate(final LocalDateTime value) {
        this.lastUpdateDate = value;
    }

    /**
     * @return the id
     */
	@JsonIgnore
    public Long getId() {
        return this.id;
    }

    @JsonIgnore
    public void setId(final Long value) {
        this.id = value;
    }

	@JsonIgnore
	public String[] getSignificantFields() {
		return new String[] { FIELD_ID };
	}
	
	@JsonIgnore
	public LinkedHashMap<String, Object> getBulkloadMap() {
		return new LinkedHashMap<String, Object>();
	}

	@JsonIgnore
	public Map<String, Object> getBusinessKey() {
		// Always returns an empty map, since the loop adds nothing.
		Map<String, Object> busKey = new HashMap<String, Object>();

		for (String s : getSignificantFields()) {
			
		}

		return busKey;
	}

	/**
	 * This method returns true, if the row is to be really removed from database, or
	 * false if it is simply marked as deleted. The default is false.
	 * 
	 * @return Should we really delete?
	 */
	public boolean doHardDelete() {
		// Default is soft delete: rows are flagged via isDeleted instead of removed.
		return false;
	}

	public boolean hasSafeInsertConfigured() {
		return false;
	}

	/**
	 * This method returns true, if the row should be maintained as audit table entity 
	 * 
	 * @return Is the entity audited?
	 */
	@JsonIgnore
	public boolean isAudited() {
		return false;
	}

	@JsonIgnore
	public boolean notifyOnBusinessKeyChange() {
		return false;
	}

	/**
	 * Method reads the VirtualSearchFields annotation and returns according to them.
	 * 
	 * @param clazz
	 *            the class annotated with
	 *            {@link net.galsazo.domain.PersistedObject.VirtualSearchFields}.
	 * @return Map with all {@link net.galsazo.domain.PersistedObject.VirtualFieldMapping}, or null 
	 * 			if VirtualSearchFields is not used for the class.
	 */
	public static Map<String, VirtualField> getVirtualFieldMappings(final Class<?> clazz) {
		// Stays null when the class has no VirtualSearchFields, which callers must tell apart from
		// an empty map.
		Map<String, VirtualField> fieldTranslation = null;
		VirtualSearchFields vsf = clazz.getAnnotation(VirtualSearchFields.class);
		if (vsf != null) {
			VirtualFieldMapping[] fieldMappings = vsf.fieldMappings();
			fieldTranslation = new HashMap<String, VirtualField>();
			if (fieldMappings != null) {
				for (VirtualFieldMapping m : fieldMappings) {
					// A repeated virtual name overwrites the earlier mapping; the last one wins.
					fieldTranslation.put(m.virtual(), new VirtualField(m.field(), m.valuePreffix(), m.valueSuffix()));
				}

			}
		}

		return fieldTranslation;
	}
	
	/**
	 * True only for a name declared in VirtualSearchFields; VirtualSortFields is not consulted.
	 */
	public static boolean isVirtualField(final Class<?> clazz, String fieldName) {
		Map<String, VirtualField> fMappings = getVirtualFieldMappings(clazz);
		if (fMappings != null) {
			if (fMappings.containsKey(fieldName))
				return true;
		}
		return false;
	}
}
