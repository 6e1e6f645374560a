/*
 * Keeps status and simulationSet consistent. Setting ACTIVE or INACTIVE clears the simulation set,
 * and setting a non-null simulation set forces SIMULATIONONLY. New objects start INACTIVE, and a
 * null status is read and stored as ACTIVE.
 */
package net.galsazo.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

/** Intermediate class for objects that carry a status and an optional simulation set. */
@SuppressWarnings("serial")
public abstract class TimedObjectWithStatus extends TimedObject {
	public enum TimedObjectStatus {
		ACTIVE, SIMULATIONONLY, INACTIVE
	};

	private TimedObjectStatus status = TimedObjectStatus.INACTIVE;
	protected String simulationSet;


	public TimedObjectStatus getStatus() {
		// setStatus never stores null, but a null field is still reported as ACTIVE, matching
		// isActive.
		return status == null ? TimedObjectStatus.ACTIVE : status;
	}


	public void setStatus(TimedObjectStatus status) {
		if (status == null) {
			this.status = TimedObjectStatus.ACTIVE;
			this.simulationSet = null;
		} else
			switch (status) {
			case ACTIVE:
				this.simulationSet = null;
				this.status = TimedObjectStatus.ACTIVE;
				break;
			case INACTIVE:
				this.simulationSet = null;
				this.status = TimedObjectStatus.INACTIVE;
				break;
			// Leaves simulationSet as it is, so the set chosen earlier is kept.
			case SIMULATIONONLY:
				this.status = TimedObjectStatus.SIMULATIONONLY;
				break;
			default:
				break;
			}
	}


	public String getSimulationSet() {
		return simulationSet;
	}


	public void setSimulationSet(String simulationSet) {
		// A null set leaves the status unchanged, so SIMULATIONONLY with a null set is possible.
		if (simulationSet != null)
			this.status = TimedObjectStatus.SIMULATIONONLY;
		this.simulationSet = simulationSet;
	}

	@JsonIgnore
	public boolean isActive() {
		// True only for ACTIVE or a null field; SIMULATIONONLY and INACTIVE both give false.
		if (this.status == null || TimedObjectStatus.ACTIVE.equals(this.status))
			return true;
		return false;
	}


	@Override
	public String[] getSignificantFields() {
		// Adds validAfter and the simulationSet property, given as a literal, to uniqueName. Rows
		// that differ only by date or simulation set are therefore distinct.
		return new String[] { FIELD_UNIQUENAME, FIELD_VALIDAFTER, "simulationSet" };
	}

}
