package net.galsazo.formulaengine;

import com.googlecode.genericdao.search.Filter;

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
import net.galsazo.server.util.metamodel.Column;

import org.joda.time.DateTime;

/**
 * Entry point for datamart work from scripts; most factories return Object, so callers must cast
 * to the concrete type they expect.
 */
public interface DatamartContext {

    Object calendar();

    Object getDataFeed(String columnName);

    Object getDataSource(String columnName);

    Object getDatamart(String columnName);

    Object getModel(String columnName);

    Object getFieldCollection(String collectionName);

    Object getRollup(String columnName);

    Query newQuery(Object /*DataFeed, Datamart*/ source); /* All aliased columns */

    /**
     * With minimal set to true only the key fields and the mapped or aliased fields are copied
     * into the new query; with false every aliased column is carried over.
     */
    Query newQuery(Object /* DataFeed or Datamart or Query */ source, boolean minimal); /* if minimal == true, only keys and mapped (or aliased) are copied */

    // Transforms into a subQuery NOTE: cloned by reference, no copy
    Query newQuery(Query source);

    @Deprecated
    Query newQuery(Query sourceLeft, Query sourceRight, LinkedHashMap<String, String> relations); /* assumes alias are same as in both queries */

    @Deprecated
    Query newQuery(Query sourceLeft, Query sourceRight, LinkedHashMap<String, String> relations, boolean defaultSelects); /* assumes alias are same as in both queries */

    @Deprecated
    Query newQuery(Query sourceLeft, Query sourceRight, LinkedHashMap<String, String> relations, String tableAlias, boolean defaultSelects); /* assumes alias are same as in both queries */

    DatamartQueryResult executeQuery(Query query) throws InterruptedException;

    /**
     * A way of streaming results of a large query. Only the chunkSize records are retrieved at a time and each dropped so that
     * overall memory required is kept at O(chunkSize).
     * @param query datamart query definition (remember to fill-in query.chunkSize)
     * @return the class structure that gives access to the data stream
     */
    StreamResults streamQuery(Query query) throws InterruptedException;

    Matrix2D executeSqlQuery(String sql, Object... params) throws InterruptedException;

    Object newSqlQuery();

    /**
     * The argument should be the object returned by newSqlQuery().
     */
    Matrix2D executeSqlQuery(Object /*DatamartContext.SqlQuery*/ query) throws InterruptedException;

    Object buildQuery(Query source);

    DataProfilerResult profileData(Query query);

	DataSlice newDatamartSlice();
	/**
	 * The params array is variadic; its meaning depends on the table given by tableId.
	 */
	Object newDatamartSlice(String tableId, Object ...params);

    Object sourceSelectionEntry(String sourceName, String... fieldNames);

    Object dimFilterEntry(String fieldName, Column column);

    Object dimFilterEntry(String fieldName, Column column, String value);

    Object fieldSelectionEntry(String fieldName, Object value, String type);

    Object fieldSelectionEntry(String fieldName, Object value, String type, Boolean flag);

    Object fieldSelectionEntry(String fieldName, String value);

    Object fieldSelectionEntry(String fieldName, String type, Collection<String> values, Boolean flag);

    DataLoader newDataLoader(Object target);

    /**
     * The fieldNames order must match the value order passed to addRow(List) and
     * addRow(Object...).
     */
    DataLoader newDataLoader(Object target, List<String> fieldNames);

    interface Query {

        Object getTable();

        Query selectDistinct();
        Query selectCount();

        Query select(String columnId, String rename);
        Query select(String columnId, String rename, String ...filterArray);
        Query selectAll();
        Query selectAll(boolean allFields);

	    /**
	     * Declared to throw Exception, so a failure to build the filter from the slice or group
	     * reaches the caller.
	     */
	    Query where(DataSlice dataSlice) throws Exception;
	    Query where(ProductGroup productGroup) throws Exception;
	    Query where(CustomerGroup customerGroup) throws Exception;

        Query where(String ...filterArray);

        // Basic filtering
        Query where(Filter...filterArray);

        /**
         * Only column aliases defined in select calls can be used in having filters; raw column
         * ids are not accepted.
         */
        Query having(String ... filterArray); /* only column aliases from selects can be used */

        // Complex filtering
        Query having(Filter ... filterArray); /* only column aliases from selects can be used */

        Query orderBy(String ... filterArray);

        /**
         * Integer is used so that a null value can be passed.
         */
        Query setMaxRows(Integer maxRows);

        void setOptions(Map<String, Object> options);

    }

    interface DataProfilerResult {
        ResultMatrix getDimensions();
        ResultMatrix getMeasures();

        Map<String, Object> getMap();
    }

	public interface DataLoader {
		/** Adds a 'prepared' row to the data loader, e.g. converts Dates to Strings or handles custom types*/
		void addRow(Map<String, Object> rowContent);

		/** Adds a row to be converted to Map<> item. Faster version, but fragile in case addSourceField() is not called in exact order
		 *  or there are missing fields. This does not convert Dates to Strings, but handles custom types*/
		void addRow(List<Object> rowContent);

		/**
		 * Same as addRow() version with list, this only is used through Groovy dynamic method and works on any Objects[] rather than a List<>
		 * @param rowContent
		 */
		void addRow(Object... rowContent);

		/**
		 * Rows can stay buffered until flush() is called, so call it after the last addRow.
		 */
		void flush();
	}

	interface DataSlice {
		void include(CustomerGroup customerGroup);
		void include(ProductGroup productGroup);
		void exclude(CustomerGroup customerGroup);
		void exclude(ProductGroup productGroup);
		void include(CalendarUtil.TimePeriod timePeriod);
		void exclude(CalendarUtil.TimePeriod timePeriod);
		void addFilter(Filter filter);
		/**
		 * Removes every included and excluded group, period and filter, so the slice can be used
		 * again.
		 */
		void clear();
	}

    interface Calendar {
        Filter timePeriodAsFilter(CalendarUtil.TimePeriod timePeriod, String fieldName);
        CalendarUtil.TimePeriod getTimePeriod(String timePeriod);
        /** Gets TimePeriod covering given date from any calendar that covers this date */
        CalendarUtil.TimePeriod getTimePeriodByDate(String calendarName, String date);
        List<String> getTimePeriodNames(String calendarName, String fromTimePeriod, String toTimePeriod);
		List<CalendarUtil.TimePeriod> getTimePeriods(String calendarName, String fromTimePeriod, String toTimePeriod);
		/** Allows to generate periods for given range and granularity */
		List<CalendarUtil.TimePeriod> getTimePeriods(Date from, Date to, CalendarUtil.TimeUnit periodGranularity);
        Date getStartDate(String timePeriod);
        Date getEndDate(String timePeriod);

		/** Adds n units of time to the given date */
        String add(String intializationDate, int units, String DateEnum);

		long getDaysDiff(String from, String to);

		Date parseDate(String date) ;
		DateTime parseDateTime(String date);
    }

}
