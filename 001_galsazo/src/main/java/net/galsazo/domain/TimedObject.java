/*
 * Adds a validAfter date that defaults to the time of construction. TimedObjectWithStatus counts
 * it among its significant fields.
 */
package net.galsazo.domain;

import java.util.Date;

@SuppressWarnings("serial")
public abstract class TimedObject extends NamedObject {
	public static final String FIELD_VALIDAFTER = "validAfter";


	private Date validAfter = new Date();


	// ---- Properties ----


	public Date getValidAfter() {
		return validAfter;
	}


	public void setValidAfter(Date validAfter) {
		this.validAfter = validAfter;
	}

}
