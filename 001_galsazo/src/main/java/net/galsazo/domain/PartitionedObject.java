/*
 * Ties a persisted object to its owning Partition. Both partition accessors are JsonIgnore, so
 * JSON neither writes nor reads it. The FIELD_ constants name the property paths "partition" and
 * "partition.id".
 */
package net.galsazo.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

@SuppressWarnings("serial")
public abstract class PartitionedObject extends PersistedObject {
	public static final String FIELD_PARTITION = "partition";
	public static final String FIELD_PARTITIONID = "partition.id";

	// ---- Properties ----
	private Partition partition;

	public PartitionedObject() {
	}

	public PartitionedObject(Partition partition) {
		this.partition = partition;
	}

	@JsonIgnore
	public Partition getPartition() {
		return this.partition;
	}

	@JsonIgnore
	public void setPartition(Partition partition) {
		this.partition = partition;
	}
}
