/*
 * Summary query over DMModel items keyed by the "modelId" field, naming each projection from its
 * prefix, aggregation mode, field name and weight.
 */
package net.galsazo.formulaengine;

import net.galsazo.domain.DMModel;
import net.galsazo.service.ItemSummaryQuery;

public class ModelRecordSummaryQuery extends ItemSummaryQuery<DMModel> {
	public ModelRecordSummaryQuery() {
		super("modelId");
	}

	protected String resolveFieldName(Object calcObjItem, String fieldNameOrLabel, Object objService) {
		return null;
	}
	
	@Override
	protected String getProjectionName(ItemSummaryQuery.Projection projection) {
		// Null parts become empty strings but both underscores stay, so a null prefix, mode SUM,
		// field price and a null weight give "SUM_price_".
		return String.format("%s%s_%s_%s", 
					((projection.getFieldNamePrefix() == null) ? "" : projection.getFieldNamePrefix()),
					((projection.getAggregationMode() == null) ? "" : projection.getAggregationMode()),
					((projection.getFieldName() == null) ? "" : projection.getFieldName()),
					((projection.getWeight() == null) ? "" : projection.getWeight()));
	}
}
