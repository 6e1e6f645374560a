/*
 * A keyed, in-memory set of datamart rows. Each row is addressed by a DMUtil.Key built from key
 * fields. Rows can be read, added, updated or deleted by key, by DMUtil.FieldValues or by a plain
 * map, and added, updated and dirty state is queried per row. Rows are loaded from a JDBC
 * ResultSet, another row set, a Matrix2D or a lookup table configuration, can be stepped through
 * with a cursor, and are exported as a ResultMatrix.
 */
package net.galsazo.formulaengine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.service.DMUtil;

public interface DatamartRowSet {

	/** Component of ResultMatrix interface */
	public final static int RESULTMATRIX_MAXROWS = 100;

	/**
	 * getKeyFields is an ordered list, while getAllFields is an unordered collection of every
	 * field.
	 */
	public List<String> getKeyFields();
	public Collection<String> getAllFields();

	public boolean isNavigatable();

    /**
     * Three ways to build a key: from raw key objects, from an explicit list of key fields, or
     * from the set's own key fields, each applied to the given field values.
     */
    public DMUtil.Key key(Object pxKeyObjects, DMUtil.FieldValues pxFields);

    public DMUtil.Key key(List<String> keyFields, DMUtil.FieldValues pxFields);

    public DMUtil.Key key(DMUtil.FieldValues pxFields);

    public DMUtil.FieldValues getRow(DMUtil.Key pxKey);

    public DMUtil.FieldValues getRowNoOp(DMUtil.Key pxKey);

    public DMUtil.FieldValues getRow(DMUtil.FieldValues pxFields);

	/**
	 * Each add, update and delete overload returns a boolean rather than throwing, so callers must
	 * check the result.
	 */
	public boolean addRow(DMUtil.Key pxKey, DMUtil.FieldValues pxFields);

    public boolean containsRow(DMUtil.Key pxKey);

    public boolean updateRow(DMUtil.Key pxKey, DMUtil.FieldValues pxFields);

    public boolean deleteRow(DMUtil.Key pxKey);

    public boolean addRow(DMUtil.FieldValues pxValues);

    public boolean addRow(Map<String, Object> pxMap);

    public boolean updateRow(DMUtil.FieldValues pxValues);

    public boolean updateRow(Map<String, Object> pxValues);

    public boolean deleteRow(DMUtil.FieldValues pxValues);

    public boolean deleteRow(Map<String, Object> pxValues);

    public DMUtil.FieldValues getRow(Map<String, Object> pxMap);

    public boolean hadAddedRows();

    public int getNumberOFRowsWithSurrogateKey();

	/**
	 * Defaults can be given as DMUtil.FieldValues or as a map. addDefaultValues merges into them,
	 * and newRow returns a row filled with them.
	 */
	DMUtil.FieldValues getDefaultValues();

	public void setDefaultValues(DMUtil.FieldValues defaultValues);

	void setDefaultValues(Map<String, Object> defaultValues);

	/**
	 * If any entry with same key already exists, overwrite it
	 * @param defaultValues
	 */
	void addDefaultValues(Map<String, Object> defaultValues);

	/**
	 *
	 * @return new row with defined fields default values present
	 */
	Map<String, Object> newRow();

	void reset();

	/**
	 * keyFields is typed Object, so the accepted forms depend on the implementation. Loading can
	 * fail with SQL, timeout or interruption exceptions.
	 */
	public void initRows(ResultSet resultSet, Collection<String> fields, Object keyFields, int size)
			throws SQLException, TimeoutException, InterruptedException;

    public void loadRows(DatamartRowSet sourceSet);

    /**
     * Loads from a lookup table configuration through a connection passed as Object, with
     * maxresults as the row limit.
     */
    public void initRows(Object pxLookupTableConfig, Collection<String> pxKeyFields, Object connection, int maxresults)
            throws SQLException, TimeoutException;

    public void addRows(Collection<String> fields, Collection<DMUtil.FieldValues> rows, Object keyFields) throws TimeoutException;

    /**
     * Same as the overload above, with an explicit batchSize for the insert.
     */
    public void addRows(Collection<String> fields, Collection<DMUtil.FieldValues> rows, Object keyFields, int batchSize) throws TimeoutException;

    /**
     * These tests take a row's field values rather than its key.
     */
    public boolean isAdded(DMUtil.FieldValues vals);

    public boolean isUpdated(DMUtil.FieldValues vals);

    public boolean hasSurrogateKey(DMUtil.FieldValues values);

    public boolean isDirty(DMUtil.FieldValues vals);

	public DMUtil.FieldValues removeOpField(DMUtil.FieldValues dirtyFields);

	public Collection<DMUtil.Key> getKeys();

    public Collection<DMUtil.FieldValues> getRows();

    public boolean isEmpty();

	/**
	 * Navigation support.
	 */
	public int size();

	/**
	 * Cursor moves named after the java.sql.ResultSet methods, each returning a boolean.
	 */
	public boolean absolute(int i);

	public boolean relative(int i);

	public boolean first();

	public boolean last();

	public boolean previous();

	public boolean next();

	public DMUtil.FieldValues getCurrentRow();

	public DMUtil.FieldValues getCurrentRowNoOp();

	/**
	 * These three work on the row under the cursor.
	 */
	public boolean updateCurrentRow(DMUtil.FieldValues pvVals);

	public boolean deleteCurrentRow();

	public DMUtil.Key getCurrentKey();

	public Integer getCurrentIndex();

	/**
	 * Merges another row set into this one.
	 */
	public void merge(DatamartRowSet js);

	public void loadRows(Matrix2D result);

	/**
	 * Loads from a Matrix2D, choosing the fields either as a collection or as a map of strings to
	 * strings.
	 */
	public void loadRows(Matrix2D result, Collection<String> fields);

	public void loadRows(Matrix2D result, Map<String,String> fields);

	/**
	 * Converts the whole record set to paginable matrix mapping
	 * @return non peristable matrix for ui display
	 */
	ResultMatrix toResultMatrix(); /* Caches the whole set in memory, PRIVATE */

	/**
	 *
	 * @param maxRows number of encoded records, from these only e.g. 20 will be displayed in the app
	 * @return non persistable matrix for ui display
	 */
	ResultMatrix toResultMatrix(int maxRows);
}
