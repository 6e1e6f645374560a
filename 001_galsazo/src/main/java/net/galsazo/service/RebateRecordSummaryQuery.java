/*
 * Summary query that passes rebateRecordSetId to the base as its item foreign-key name.
 */
package net.galsazo.service;

import net.galsazo.domain.RebateRecordSet;

public class RebateRecordSummaryQuery extends ItemSummaryQuery<RebateRecordSet> {

	public RebateRecordSummaryQuery() {
		super("rebateRecordSetId");
	}
}
