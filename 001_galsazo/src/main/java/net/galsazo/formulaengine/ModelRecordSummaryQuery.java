/*
 * An ItemSummaryQuery over DMModel items that passes "modelId" to the base constructor and
 * overrides how projection names are formed.
 */
package net.galsazo.formulaengine;

import net.galsazo.domain.DMModel;
import net.galsazo.service.ItemSummaryQuery;

public class ModelRecordSummaryQuery extends ItemSummaryQuery<DMModel> {

	public ModelRecordSummaryQuery() {
		super("modelId");

	}

	@Override
	protected String getProjectionName(Projection projection) {
		// Joins prefix and aggregation mode directly, then the field name and weight, each after
		// an underscore; a null part becomes an empty string. For example, with no prefix, mode
		// SUM, field amount and no weight, the name is "SUM_amount_".
		return String.format("%s%s_%s_%s",
				projection.getFieldNamePrefix() == null ? "" : projection.getFieldNamePrefix(),
				projection.getAggregationMode() == null ? "" : projection.getAggregationMode(),
				projection.getFieldName() == null ? "" : projection.getFieldName(),
				projection.getWeight() == null ? "" : projection.getWeight());
	}

}
