/*
 * Gives a timed object an ACTIVE, SIMULATIONONLY or INACTIVE status and a simulation set
 * identifier, and keeps the two in step. Setting a status of ACTIVE, INACTIVE or null clears the
 * simulation set. Setting a non-null simulation set forces the status to SIMULATIONONLY. A null
 * status reads as ACTIVE.
 */
package net.galsazo.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

@SuppressWarnings("serial")
public abstract class TimedObjectWithStatus extends TimedObject {
    public static final String FIELD_STATUS = "status";

    public static enum TimedObjectStatus { ACTIVE, SIMULATIONONLY, INACTIVE }

    /**
     * New instances start INACTIVE, not ACTIVE.
     */
    private TimedObjectStatus status = TimedObjectStatus.INACTIVE;
    
    /** Simulation set identifier; setting a non-null value switches the status to SIMULATIONONLY */
    protected String simulationSet;


    public TimedObjectStatus getStatus() {
        return status == null ? TimedObjectStatus.ACTIVE : status;
    }

    public void setStatus(final TimedObjectStatus status) {
        // A null status is stored as ACTIVE. SIMULATIONONLY leaves simulationSet as it was.
        if (status == null) {
            this.status = TimedObjectStatus.ACTIVE;
            this.simulationSet = null;
            return;
        }

        switch (status) {
            case ACTIVE:
                this.simulationSet = null;
                this.status = TimedObjectStatus.ACTIVE;
                break;

            case INACTIVE:
                this.simulationSet = null;
                this.status = TimedObjectStatus.INACTIVE;
                break;

            case SIMULATIONONLY:
                this.status = TimedObjectStatus.SIMULATIONONLY;
                break;
        }
    }

    public String getSimulationSet() {
        return simulationSet;
    }

    public void setSimulationSet(String simulationSet) {
        // Passing null clears the set but leaves the status alone, so an object already in
        // SIMULATIONONLY stays there.
        if (simulationSet != null) {
            this.status = TimedObjectStatus.SIMULATIONONLY;
        }
        this.simulationSet = simulationSet;
    }

    @JsonIgnore
    public boolean isActive() {
        // An object counts as active only when its status is null or ACTIVE.
        if (status != null && !TimedObjectStatus.ACTIVE.equals(status))
            return false;

        return true;
    }

	@Override
	public String[] getSignificantFields() {
		// Two records with the same uniqueName and validAfter are told apart by simulationSet.
		return new String[] { "uniqueName", "validAfter", "simulationSet" };
	}

}
