/*
 * The root of the domain hierarchy. It holds the id, a version counter, creator and updater ids
 * with their dates, and soft-delete data. The Jackson annotations split the bean: id, deletion
 * data and the date getters are hidden from JSON, and createdBy and lastUpdateBy are written out
 * but never read back. Incoming "createDate" and "lastUpdateDate" JSON values are bound to setters
 * that do nothing, so they cannot replace the stored timestamps. Subclasses override
 * getSignificantFields and getBulkloadMap to add their own fields.
 */
package net.galsazo.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.LinkedHashMap;

import org.joda.time.DateTime;

@SuppressWarnings("serial")
public abstract class PersistedObject {
	public static final String FIELD_ID = "id";
	public static final String FIELD_LASTUPDATEDATE = "lastUpdateDate";
	public static final String FIELD_CREATEDATE = "createDate";
	public static final String FIELD_ISDELETED = "isDeleted";

	// ---- Properties ----
	private Long id;

	private Long version;
	private Date createDate;
	private Long createdBy;
	private Date lastUpdateDate;
	private Long lastUpdateBy;
	private Date deleteDate;
	private Long deletedBy;
	private boolean isDeleted;
	private String typedId;


	public PersistedObject() {
		// Both dates point to the same Date instance, so changing that object in place (for
		// example with setTime) changes both until one of them is reassigned.
		final Date now = new Date();
		createDate = now;
		lastUpdateDate = now;
	}

	/**
	 * Written to JSON under "createdBy", but its setter is JsonIgnore, so the property is
	 * output-only. lastUpdateBy below works the same way.
	 */
	@JsonProperty("createdBy")
	public Long getCreatedBy() {
		return createdBy;
	}

	@JsonIgnore
	public void setCreatedBy(Long created_by) {
		createdBy = created_by;
	}

	@JsonProperty("lastUpdateBy")
	public Long getLastUpdateBy() {
		return lastUpdateBy;
	}

	@JsonIgnore
	public void setLastUpdateBy(Long last_update_by) {
		lastUpdateBy = last_update_by;
	}

	@JsonIgnore
	public Date getDeleteDate() {
		return deleteDate;
	}

	@JsonIgnore
	public void setDeleteDate(Date delete_date) {
		deleteDate = delete_date;
	}

	@JsonIgnore
	public Long getDeletedBy() {
		return deletedBy;
	}

	@JsonIgnore
	public void setDeletedBy(Long deleted_by) {
		deletedBy = deleted_by;
	}

	@JsonIgnore
	public boolean isDeleted() {
		return isDeleted;
	}

	@JsonIgnore
	public void setDeleted(boolean is_deleted) {
		isDeleted = is_deleted;
	}

	public Long getVersion() {
		return this.version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	/**
	 * version starts as null, so unboxing it for ++ throws NullPointerException until setVersion
	 * has been called. A version of 4 becomes 5.
	 */
	public void bumpVersion() {
		this.version++;
	}

	@JsonIgnore
	public Date getCreateDate() {
		return this.createDate;
	}

	/**
	 * JSON "createDate" binds to this method and is dropped, because setCreateDate itself is
	 * JsonIgnore.
	 */
	@JsonProperty("createDate")
	public void setCreateDateShouldBeIgnored(Date createDate) {
		// intentionally ignored
	}

	/**
	 * Accepts a Joda DateTime and discards it, leaving createDate unchanged.
	 */
	public void setCreateDateTime(DateTime dateTime) {
		// intentionally ignored
	}

	@JsonIgnore
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}


	@JsonIgnore
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}


	/**
	 * JSON "lastUpdateDate" binds here and is discarded, so only setLastUpdateDate can change the
	 * field.
	 */
	@JsonProperty("lastUpdateDate")
	public void setLastUpdateDateTime(DateTime dateTime) {
		// intentionally ignored
	}


	@JsonIgnore
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@JsonIgnore
	public Long getId() {
		return this.id;
	}

	@JsonIgnore
	public void setId(Long id) {
		this.id = id;
	}

	public void setTypedId(String typedId) {
		this.typedId = typedId;
	}

	@JsonIgnore
	public String[] getSignificantFields() {
		return new String[] { FIELD_ID };
	}

	/**
	 * Ordered map of values for bulkload; empty at this level, subclasses fill it.
	 */
	@JsonIgnore
	public LinkedHashMap<String, Object> getBulkloadMap() {
		// Returns a new, empty map on each call, so callers may fill it without affecting other
		// calls.
		final LinkedHashMap<String, Object> result = new LinkedHashMap<>();
		return result;
	}
}
