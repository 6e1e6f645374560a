package net.galsazo.service;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.googlecode.genericdao.search.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the settings of a grouped summary query over items, then merges and labels the raw result
 * rows. Each row is an Object array of one or two group-by values, an optional count, then a value
 * and weight pair per projection. aggregate folds query rows into a map keyed by their group
 * values, addTotal adds a TOTAL row built from that map, and asListOfMaps turns each row into a
 * map named after the projections. The group-by and doCount settings must match the rows passed
 * in, because they fix the column layout these methods read.
 */
public class ItemSummaryQuery<T> {

	public static final String TOTAL_KEY = "TOTAL";

	public static class Projection {
		private String fieldNamePrefix;
		private String fieldName;
		private String aggregationMode;
		private String weight;
		private String distinctName;

		public Projection(String distinctName, String fieldName, String aggregationMode, String weight) {
			this(distinctName, "", fieldName, aggregationMode, weight);
		}

		public Projection(String distinctName, String fieldNamePrefix, String fieldName, String aggregationMode, String weight) {
			this.fieldNamePrefix = fieldNamePrefix;
			this.fieldName = fieldName;
			this.aggregationMode = aggregationMode;
			this.weight = weight;
			this.distinctName = distinctName;
		}

		public String getFieldNamePrefix() {
			return fieldNamePrefix;
		}

		public String getFieldName() {
			return fieldName;
		}

		public String getAggregationMode() {
			return aggregationMode;
		}

		public String getWeight() {
			return weight;
		}

		public String getDistinctName() {
			return distinctName;
		}

		@JsonIgnore
		public String getClientSideDistinctName() {
			// Joins prefix, aggregation mode, field and weight, treating null parts as empty, then
			// lower-cases the result. For example, an empty prefix, mode SUM, field "Net Amount"
			// and no weight give "sum_netamount_".
			return String.format("%s%s_%s_%s", fieldNamePrefix == null ? "" : cleanName(fieldNamePrefix), aggregationMode == null ? "" : aggregationMode, fieldName == null ? "" : cleanName(fieldName), weight == null ? "" : cleanName(weight)).toLowerCase();
		}

		private String cleanName(String fieldName) {
			if (fieldName != null) {
				// For example, "a %" first becomes "a _x_" and then, once the space is dropped,
				// "a_x_".
				return fieldName.replace("%", "_x_").replace("*", "_x_").replace(" ", "");
			}

			return null;
		}
	}

	/**
	 * The counter starts at 0, so with prefix dn_ the first getNext returns dn_0, the next dn_1,
	 * and so on.
	 */
	public static class IDGenerator {
		private String prefix;
		private int idGenerator;

		public IDGenerator(String prefix) {
			this.prefix = prefix;
		}

		public String getNext() {
			return prefix + idGenerator++;
		}
	}

	public static interface QueryGeneratorCallback {
		String castNumeric(String queryLeft);

		String constantSelectTextExpression(String label);
	}

	// query parameters ...
	private String itemToObjectFkName;
	private String itemSqlAlias;
	private String itemGroupBy;
	private Filter itemFilter;
	private Filter productFilter;
	private String productGroupBy;
	private List<Projection> projections;
	private List<String> objectTypedIds;
	private IDGenerator distinctNameGenerator;
	private boolean doCount;
	private QueryGeneratorCallback castCallback;

	public ItemSummaryQuery(String itemToObjectFkName) {
		this.itemToObjectFkName = itemToObjectFkName;
		this.itemSqlAlias = "cObjItem";
		this.distinctNameGenerator = new IDGenerator("dn_");
	}

	@JsonIgnore
	public boolean isDualGroupBy() {
		// Both group-bys must be non-empty; when only one is set, rows are read as having a single
		// group column.
		return itemGroupBy != null && !itemGroupBy.isEmpty() && productGroupBy != null && !productGroupBy.isEmpty();
	}

	@JsonIgnore
	public boolean isNoGroupBy() {
		return (itemGroupBy == null || itemGroupBy.isEmpty()) && (productGroupBy == null || productGroupBy.isEmpty());
	}

	public String getItemGroupBy() {
		return itemGroupBy;
	}

	public void setItemGroupBy(String itemGroupBy) {
		this.itemGroupBy = itemGroupBy;
	}

	public boolean isDoCount() {
		return doCount;
	}

	public void setDoCount(boolean doCount) {
		this.doCount = doCount;
	}

	public String getItemToObjectFkName() {
		return itemToObjectFkName;
	}

	public String getItemSqlAlias() {
		return itemSqlAlias;
	}

	public void setItemSqlAlias(String sqlAlias) {
		this.itemSqlAlias = sqlAlias;
	}

	public Filter getItemFilter() {
		return itemFilter;
	}

	public void setItemFilter(Filter itemFilter) {
		this.itemFilter = itemFilter;
	}

	public void setCastCallback(QueryGeneratorCallback castCallback) {
		this.castCallback = castCallback;
	}

	public Filter getProductFilter() {
		return productFilter;
	}

	public void setProductFilter(Filter productFilter) {
		this.productFilter = productFilter;
	}

	public String getProductGroupBy() {
		return productGroupBy;
	}

	public void setProductGroupBy(String productGroupBy) {
		this.productGroupBy = productGroupBy;
	}

	public List<String> getObjectTypedIds() {
		return objectTypedIds;
	}

	public void setObjectTypedIds(List<String> objectTypedIds) {
		this.objectTypedIds = objectTypedIds;
	}

	/**
	 * Creates the list on first use, so a list that was never set is started rather than causing a
	 * null error.
	 */
	public void addObjectTypedId(String objectTypedId) {
		if (this.objectTypedIds == null) {
			this.objectTypedIds = new ArrayList<String>();
		}
		this.objectTypedIds.add(objectTypedId);
	}

	public List<Projection> getProjections() {
		return projections;
	}

	public void setProjections(List<Projection> projections) {
		this.projections = projections;
	}

	@JsonIgnore
	public int getNumberOfProjections() {
		if (projections != null) {
			return projections.size();
		}
		return 0;
	}

	public void addProjection(String field, String aggregation) {
		addProjection(field, aggregation, null);
	}

	public void addProjection(String field, String aggregation, String weight) {
		addProjection("", field, aggregation, weight);
	}

	public void addProjection(String fieldPrefix, String field, String aggregation, String weight) {
		if (projections == null) {
			projections = new ArrayList<Projection>();
		}
		// Each projection takes the next name from this query's generator, so projections are
		// named dn_0, dn_1 in the order they are added.
		projections.add(new Projection(this.distinctNameGenerator.getNext(), fieldPrefix, field, aggregation, weight));
	}

	@SuppressWarnings("rawtypes")
	public void aggregate(Map<String, Object[]> results, List queryResults) {
		// Rows always carry at least one group column, even when no group-by is set.
		int noOfGroupBys = isDualGroupBy() ? 2 : 1;
		int countField = doCount ? 1 : 0;

		if (queryResults != null && results != null) {
			// The loop stops at the first element that is not an Object array, and every row after
			// it is skipped.
			for (int i = 0; i < queryResults.size() && queryResults.get(i) instanceof Object[]; i++) {
				Object[] line = (Object[]) queryResults.get(i);

				// use 1 or 2 group by values to generate hash key
				String key = isDualGroupBy() ? String.format("%s_%s", line[0], line[1]) : String.format("%s", line[0]);

				// The first row for a key is stored as it is. Later rows are folded into that same
				// array, so the map holds, and changes, the query's own row arrays.
				if (results.containsKey(key)) {
					// check if result row could be aggregated
					if ((line.length - noOfGroupBys - countField) % 2 == 0) {
						// Only rows with an even number of trailing columns are merged; other rows
						// are dropped. For example, a single group, a count and four more columns
						// give 6-1-1=4, which is merged.
						aggregateRow(results.get(key), line);
					}
				}
				else {
					// first row on that group - just add
					results.put(key, line);
				}
			}
		}
	}

	public void addTotal(Map<String, Object[]> results) {
		if (results == null || results.size() == 0) {
			return;
		}

		// An existing TOTAL row is left in place, so a second call does not add the total into
		// itself.
		if (results.containsKey(TOTAL_KEY)) {
			return;
		}

		// The length comes from whichever row the map yields first. Every slot starts at 0.0, so
		// each row, including the first, is folded in by aggregateRow.
		Object[] total = new Object[results.values().iterator().next().length];

		// initialize with zeros
		for (int i = 0; i < total.length; i++) {
			total[i] = new Double(0);
		}

		// With one pair, rows (value 10, weight 2) and (value 20, weight 3) give 0+10=10 with
		// weight 2 after the first row, because the zero start weight forces a plain sum. The
		// second row then gives (10*2+20*3)/5=16 with weight 5.
		for (String key : results.keySet()) {
			Object[] line = results.get(key);
			aggregateRow(total, line);
		}

		total[0] = TOTAL_KEY;
		if (isDualGroupBy()) {
			total[1] = TOTAL_KEY;
		}

		results.put(TOTAL_KEY, total);
		return;
	}

	/**
	 * Merges line into resultLine in place. The count is summed, each value is merged by
	 * aggregateValue, and then the weights are added as doubles. Group slots are left untouched.
	 */
	private void aggregateRow(Object[] resultLine, Object[] line) {

		int noOfGroupBys = isDualGroupBy() ? 2 : 1;
		int countField = doCount ? 1 : 0;
		// Integer division ignores an odd extra trailing column. addTotal relies on this because
		// it does not check parity the way aggregate does.
		int iterations = (line.length - noOfGroupBys - countField) / 2;

		if (doCount) {
			resultLine[noOfGroupBys] = aggregateValue((Number) resultLine[noOfGroupBys], (Number) line[noOfGroupBys], null, null);
		}

		for (int j = 0; j < iterations; j++) {
			int x = noOfGroupBys + countField + j * 2;
			// The value has to be merged before the weights are summed, because a weighted average
			// needs each row's own weight.
			resultLine[x] = aggregateValue((Number) resultLine[x], (Number) line[x], (Number) resultLine[x + 1], (Number) line[x + 1]);
			// A null weight in the target takes the incoming weight, and a null incoming weight
			// leaves the target's weight unchanged.
			if (resultLine[x + 1] != null && line[x + 1] != null) {
				resultLine[x + 1] = ((Number) resultLine[x + 1]).doubleValue() + ((Number) line[x + 1]).doubleValue();
			}
			else if (resultLine[x + 1] == null && line[x + 1] != null) {
				resultLine[x + 1] = line[x + 1];
			}
		}
	}

	/**
	 * A null on either side returns the other value unchanged, in its original Number type.
	 * Weights are used only when both are non-null and non-zero: 4 with weight 1 and 10 with
	 * weight 3 give (4+30)/4=8.5, while a missing or zero weight gives the plain sum 14.
	 */
	private Number aggregateValue(Number oldVal, Number newVal, Number oldWeight, Number newWeight) {
		if (oldVal == null) {
			return newVal;
		}

		if (newVal == null) {
			return oldVal;
		}

		if (oldWeight != null && oldWeight.doubleValue() != 0 && newWeight != null && newWeight.doubleValue() != 0) {
			// weighted average
			return (oldVal.doubleValue() * oldWeight.doubleValue() + newVal.doubleValue() * newWeight.doubleValue()) / (oldWeight.doubleValue() + newWeight.doubleValue());
		}
		else {
			// just add together
			return oldVal.doubleValue() + newVal.doubleValue();
		}
	}

	/**
	 * Subclasses can override this hook. The default uses the client-side name, not the generated
	 * dn_ name.
	 */
	protected String getProjectionName(Projection projection) {
		return projection.getClientSideDistinctName();
	}

	public List<Map<String, Object>> asListOfMaps(Map<String, Object[]> resultList) {
		// Names are listed in the same order as the row layout. Each projection adds its value
		// name and then a totalWeight_ name.
		List<String> projectionNames = new ArrayList<String>();
		projectionNames.add("groupKey");
		if (isDualGroupBy()) {
			projectionNames.add("groupKey2");
		}
		if (isDoCount()) {
			projectionNames.add("countKey");
		}
		// Projections must have been set, because a null list throws NullPointerException here.
		for (Projection p : projections) {
			String projName = getProjectionName(p);
			projectionNames.add(projName);
			projectionNames.add(String.format("totalWeight_%s", projName));
		}

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		if (resultList != null) {

			for (String key : resultList.keySet()) {

				Object[] resultRow = resultList.get(key);

				Map<String, Object> dataRow = new HashMap<String, Object>();
				// Names are matched to values by position, so a row longer than the name list
				// throws IndexOutOfBoundsException. The HashMap also does not keep column order.
				for (int i = 0; i < resultRow.length; i++) {
					dataRow.put(projectionNames.get(i), resultRow[i]);
				}

				// This hook runs on each row before it is added. It does nothing by default.
				postProcessRow(dataRow);

				data.add(dataRow);
			}
		}
		return data;
	}

	protected void postProcessRow(Map<String, Object> row) {

	}
}
