/*
 * Summary query that uses simulationId as its item foreign-key name. Its three-argument
 * addProjection only passes the call on to the base.
 */
package net.galsazo.service;

import net.galsazo.domain.Simulation;

public class SimulationItemSummaryQuery extends ItemSummaryQuery<Simulation> {

	public SimulationItemSummaryQuery() {
		super("simulationId");
	}

	@Override
	public void addProjection(String field, String aggregation, String weight) {
		super.addProjection(field, aggregation, weight);
	}
}
