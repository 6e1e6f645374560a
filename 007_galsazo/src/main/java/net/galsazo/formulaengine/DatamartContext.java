package net.galsazo.formulaengine;

import com.googlecode.genericdao.search.Filter;

import groovy.lang.Closure;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.common.util.CalendarUtil;
import net.galsazo.domain.CustomerGroup;
import net.galsazo.domain.ProductGroup;
import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.server.protocol.StreamResults;

import org.joda.time.DateTime;

/**
 * Entry point for formula scripts to reach datamart tables. Queries, slices and loaders created
 * here take Table and Query references that come from this same context.
 */
public interface DatamartContext {

	/**
	 * Retrieve reference to a datamart table by the given table name.
	 *
	 * @param table table
	 * @return the table object
	 */
	Table getDataFeed(String table);

	/**
	 * Retrieve reference to a datamart table by the given table name.
	 *
	 * @param table table
	 * @return the table object
	 */
	Table getDataSource(String table);

	/**
	 * Retrieve reference to a datamart table by the given table name.
	 *
	 * @param table unique table name
	 * @return the table object
	 */
	Table getDatamart(String table);

	/**
	 * Retrieve reference to a datamart table by the given table name.
	 *
	 * @param table table
	 * @return the table object
	 */
	Table getModel(String table);

	/**
	 * Returns a table reference for the named field collection, in the same way as the getters
	 * above for the other table kinds.
	 */
	Table getFieldCollection(String table);

	/**
	 * Looks up a rollup table by name.
	 */
	Table getRollup(String name);

	/**
	 * Creates a new empty data query.
	 */
	Query newQuery(Table table);

	/**
	 * Creates a new empty data query.
	 */
	Query newQuery(Table table, boolean withOptions);

	/**
	 * Creates a new query that loads data from the given table and extracts it into this one.
	 *
	 * @param sourceQuery source query
	 */
	Query newQuery(Query sourceQuery);

	/**
	 * Creates a new query that joins the given other queries.
	 *
	 * @param leftQuery left join source
	 * @param rightQuery right join source
	 * @param joinSpec map specifying join conditions. The map keys and values specify the column names in form of &lt;sequential_number&gt;.&lt;column_name&gt;,
	 *        for example {"0.id" : "1.productId"}.
	 */
	@Deprecated
	Query newQuery(Query leftQuery, Query rightQuery, LinkedHashMap<String, String> joinSpec);

	/**
	 * Creates a new query that joins two source tables.
	 *
	 * @param leftQuery left join source
	 * @param rightQuery right join source
	 * @param joinSpec map specifying join conditions. The map keys and values specify the column names in form of &lt;sequential_number&gt;.&lt;column_name&gt;,
	 *        for example {"0.id" : "1.productId"}.
	 */
	@Deprecated
	Query newQuery(Query leftQuery, Query rightQuery, LinkedHashMap<String, String> joinSpec, boolean leftOuterJoin);

	/**
	 * Creates a new query that joins two source tables.
	 *
	 * @param leftQuery left join source
	 * @param rightQuery right join source
	 * @param joinSpec map specifying join conditions
	 *
	 * @return a query to run
	 */
	@Deprecated
	Query newQuery(Query leftQuery, Query rightQuery, LinkedHashMap<String, String> joinSpec, String fieldSetCode, boolean leftOuterJoin);

	/**
	 * Execute a data query and capture the result.
	 *
	 * @param query
	 * @return query results
	 * @throws InterruptedException
	 */
	DatamartQueryResult executeQuery(Query query) throws InterruptedException;


	/**
	 * Creates a new export streamer that streams the rows of the given query.
     *
     * @param query
     * @return dataStreamer object streamer
	 * @throws InterruptedException
	 */
	StreamResults streamQuery(Query query) throws InterruptedException;

	/**
	 * Execute a SQL query and capture the result. Use question marks in the query as placeholders for parameter values. Pass the
	 * values for the parameters as additional arguments of this method. Do not concatenate parameter values into the query
	 * literally to avoid inappropriate quoting and SQL injection. Provide placeholders instead.
	 * If you want to include column values from the master data (instead of attribute names) - you can use this syntax:
	 * Example:
	 * <pre>
	 * 		SELECT
	 * 		masterdata_product.SKU ,
	 * 		[masterdata_product.Legal Region] , 	<-------------------------- some attribute
	 * 		[masterdata_product.Label] FROM masterdata_product
	 * </pre>
	 * A special syntax with the square brackets "[ ]" is used to fetch the master data values associated with the product.
	 * DO NOT USE left quoting!! - " masterdata_product.[Legal Region]", the correct form is as it is in example above.
	 * Use this within a try... catch block to handle possibly thrown exceptions, which contain details of the cause.
	 *
	 *
	 * @param query
	 * @param params
	 * @return query results
	 * @throws InterruptedException
	 */
	Matrix2D executeSqlQuery(String query, Object... params) throws InterruptedException;

	/**
	 * Create a new empty SqlQuery object.
	 */
	SqlQuery newSqlQuery();

	/**
	 * Execute a SQL query and capture the result. If you want to include column values from the master data (instead of attribute names) - you can use this syntax:
	 * Example:
	 * <pre>
	 * 		SELECT
	 * 		masterdata_product.SKU ,
	 * 		[masterdata_product.Legal Region] , 	<-------------------------- some attribute
	 * 		[masterdata_product.Label] FROM masterdata_product
	 * </pre>
	 * A special syntax with the square brackets "[ ]" is used to fetch the master data values associated with the product.
	 * DO NOT USE left quoting!! - " masterdata_product.[Legal Region]", the correct form is as it is in example above.
	 * Use this within a try... catch block to handle possibly thrown exceptions, which contain details of the cause.
	 *
	 * @param query
	 * @return query results
	 * @throws InterruptedException
	 */
	Matrix2D executeSqlQuery(SqlQuery query) throws InterruptedException;

	/**
	 * Runs the query and hands its rows to the closure, so large results can be processed without
	 * being collected into a result object first. Any exception thrown by the closure or the query
	 * is passed on to the caller.
	 */
	void consumeData(Query query, Closure c) throws Exception;

	/**
	 * Returns the built form of the query without executing it. The type is Object, so callers
	 * must not assume a particular representation.
	 */
	Object buildQuery(Query query);

	/**
	 * Profiles the rows the query selects and reports them split into dimensions and measures.
	 */
	DataProfilerResult profileData(Query query);


	/**
	 * Calendar module.
	 */
	Object calendar();

	/**
	 * Creates an empty slice that has no includes, excludes or filters yet. Pass it to
	 * Query.where(DataSlice) after filling it.
	 */
	DataSlice newDatamartSlice();

	/**
	 * Builds a slice from the textual node description. The trailing varargs control error
	 * handling and may be left empty.
	 */
	Object newDatamartSlice(String nodes, Object... errorHandling);

	/**
	 * Builds a source selection entry of the given type from any number of record ids. An empty id
	 * list is allowed by the signature.
	 */
	Object sourceSelectionEntry(String type, String... recordIds);

	/**
	 * Builds a dimension filter entry named after the given dimension column.
	 */
	Object dimFilterEntry(String name, Column dimension);

	/**
	 * Builds a dimension filter entry from an operator applied to the given column, shown with the
	 * given label.
	 */
	Object dimFilterEntry(String operator, Column dimension, String label);

	/**
	 * Builds a field selection entry for a field of the given table.
	 */
	Object fieldSelectionEntry(String name, Table table, String field);

	/**
	 * Same as the three-argument form, with an extra Boolean flag. The flag is a wrapper type, so
	 * null can be passed.
	 */
	Object fieldSelectionEntry(String name, Table table, String field, Boolean which);

	/**
	 * Builds a field selection entry by field name alone, without naming a table.
	 */
	Object fieldSelectionEntry(String name, String field);

	/**
	 * Builds a field selection entry limited to the given levels, with an optional Boolean flag.
	 */
	Object fieldSelectionEntry(String name, String field, Collection<String> levels, Boolean which);

	/**
	 * Creates a new helper object that assists with a bulk loading of data to the given table.
	 *
	 * @param sourceOrName target table
	 * @return data loader
	 */
	DataLoader newDataLoader(Table sourceOrName);

	/**
	 * Creates a new helper object that assists with a bulk loading of data to the given table.
	 *
	 * @param target target data feed, data source, datamart or extension table
	 * @param columns optional list of field names determining which columns will be loaded
	 * @return data loader
	 */
	DataLoader newDataLoader(Table target, List<String> columns);

	/**
	 * Query builder whose methods return a Query, so calls can be chained. The clause methods add
	 * to the query rather than replace it.
	 */
	interface Query {

		/**
		 * @return table this query runs on
		 */
		Table getTable();

		/**
		 * Forces the query to select only distinct rows.
		 */
		Query selectDistinct();

		/**
		 * Calculate number of rows in the table ("rowCount" is automatically generated as the name of selected column)
		 */
		Query selectCount();

		/**
		 * Add expression to select clause
		 */
		Query select(String alias, String expression);

		/**
		 * Add expression to select clause
		 * @param alias
		 * @param expression
		 */
		Query select(String alias, String expression, String... expressions);

		/**
		 * Select all data columns available, but not auto generated ids for extension records.
		 */
		Query selectAll();

		/**
		 * Select all data columns available, including auto generated ids for extension records.
		 */
		Query selectAll(boolean includeIds);

		/**
		 * Add selection expressions for from/to fields matching in the given field set.
		 *
		 * @param fieldSetCode field set code
		 */
		Query selectId(String fieldSetCode);

		/**
		 * WHERE part of an SQL query.
		 */
		Query where(DataSlice slice) throws Exception;

		/**
		 * WHERE part of an SQL query.
		 */
		Query where(ProductGroup pg) throws Exception;

		/**
		 * WHERE part of an SQL query.
		 */
		Query where(CustomerGroup cg) throws Exception;

		/**
		 * Adds WHERE conditions given as expression strings, which are placed into the query as
		 * written.
		 */
		Query where(String... selection);

		/**
		 * Adds WHERE conditions given as generic-dao Filter objects.
		 */
		Query where(Filter... filters);

		/**
		 * Adds HAVING conditions given as expression strings. These apply to aggregated rows,
		 * unlike where().
		 */
		Query having(String... selection);

		/**
		 * Adds HAVING conditions given as Filter objects.
		 */
		Query having(Filter... filters);

		/**
		 * Sets the ORDER BY expressions in the order they are given.
		 */
		Query orderBy(String... expressions);

		/**
		 * Sets maximum number of rows to be returned. Avoid filling too large result maps.
		 */
		Query setMaxRows(Integer limit);

		/**
		 * Sets additional options related to the query, for example {datasource="cache"}.
		 */
		Query setOptions(Map<String,Object> options);

		/**
		 * Controls whether cached results may be used. The type is Boolean, so null is a possible
		 * value distinct from true and false.
		 */
		Query setUseCache(Boolean use);
	}

	/**
	 * Builder for a SQL query that runs over named sources. Each method returns the same builder
	 * for chaining.
	 */
	interface SqlQuery {

		/**
		 * Adds a Query as a source. Without an alias, the setQuery text must refer to it by the
		 * name this builder gives it.
		 */
		SqlQuery addSource(Query query);

		/**
		 * Adds a Query as a source under an alias, which the SQL text passed to setQuery can then
		 * refer to.
		 */
		SqlQuery addSource(Query query, String alias);

		/**
		 * Adds a whole table as a source, without an alias.
		 */
		SqlQuery addSource(Table table);

		/**
		 * Adds a whole table as a source under an alias.
		 */
		SqlQuery addSource(Table table, String alias);

		/**
		 * Adds a WITH clause under the given alias.
		 */
		SqlQuery addWith(String alias, Object... query);

		/**
		 * Adds a WITH clause under the given alias, built from a record type and a selection.
		 */
		SqlQuery addWith(String alias, String recordType, Object... selection);

		/**
		 * Sets the SQL text. The values fill its placeholders in the order given.
		 */
		SqlQuery setQuery(String SQL, Object... value);
	}

	/**
	 * Read-only handle to a table. Columns can be looked up by name, label or position.
	 */
	public interface Table {

		/**
		 * Gets {@link Column} by name. If multiple columns have the same name, the first is returned.
		 */
		Column getColumn(String name);

		/**
		 * Gets {@link Column} by label. If multiple columns have the same label, the name is used to match it.
		 * If no such column exists, {@link #getColumn(String)} is used.
		 */
		Column getColumnByLabel(String labelOrName);

		/**
		 * Gets {@link Column} by column number.
		 */
		Column getColumn(int columnNumber);

		/**
		 * Gets source name of this table
		 */
		String getSourceName();
	}

	/**
	 * Column of a {@link Table}.
	 */
	public interface Column {

		/**
		 * Gets {@link Table} of column.
		 */
		Table getTable();

		/**
		 * Gets column number
		 */
		int getColumnNumber();

		/**
		 * Gets name of the column
		 */
		String getName();

		/**
		 * Gets label of the column
		 */
		String getLabel();

	}
	/**
	 * Time period helpers. Most of them take dates and units as strings and parse them.
	 */
	public interface Calendar {
        Filter timePeriodAsFilter(CalendarUtil.TimePeriod timePeriod, String columnName);
        CalendarUtil.TimePeriod getTimePeriod(String name);
        CalendarUtil.TimePeriod getTimePeriodByDate(String unit, String date);
        List<String> getTimePeriodNames(String startDate, String endDate, String unit);
        List<CalendarUtil.TimePeriod> getTimePeriods(String startDate, String endDate, String unit);
        List<CalendarUtil.TimePeriod> getTimePeriods(Date start, Date end, CalendarUtil.TimeUnit unit);
        Date getStartDate(String timePeriod);
        Date getEndDate(String timePeriod);
        /**
         * Returns the date moved by the given number of units, as a string. A negative count moves
         * the date backwards.
         */
        String add(String date, int units, String unit);
        /**
         * Returns the number of days between two date strings.
         */
        long getDaysDiff(String start, String end);
        Date parseDate(String dateStr);
        DateTime parseDateTime(String dateTimeStr);
	}

	/**
	 * Set of include and exclude criteria used to restrict a query. clear() removes all of them so
	 * the slice can be reused.
	 */
	public interface DataSlice {

		void include(CustomerGroup customerGroup);

		void include(ProductGroup productGroup);

		void exclude(CustomerGroup customerGroup);

		void exclude(ProductGroup productGroup);

		void include(CalendarUtil.TimePeriod timePeriod);

		void exclude(CalendarUtil.TimePeriod timePeriod);

		void addFilter(Filter filter);

		void clear();
	}

	/**
	 * Very simple knowledge rows writer that allows for fast loading of plain data to any table.
	 */
	public interface DataLoader {

		/**
		 * Adds a row to the loader for later bulk loading
		 */
		void addRow(Map <String,Object> row);

		/**
		 * Adds a row to the loader for later bulk loading
		 */
		void addRow(List<Object> cells);

		/**
		 * Adds a row to the loader for later bulk loading
		 */
		void addRow(Object... cells);

		/**
		 * Writes the rows added so far to the target table. Rows added but never flushed are not
		 * guaranteed to be loaded.
		 */
		void flush();

		/**
		 * Maps incoming row keys to target field names.
		 */
		void setMapping(Map<String,String> mappings);
	}

	/**
	 * Result of profileData: the dimensions and measures as result matrices, plus a raw map.
	 */
	public interface DataProfilerResult {

		ResultMatrix getDimensions();

		ResultMatrix getMeasures();

		Map<String,Object> getMap();
	}
}
