package net.galsazo.formulaengine;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.galsazo.formulaengine.scripting.Matrix2D;
import net.galsazo.server.dto.calculation.ResultMatrix;

public interface DatamartRowSet {

	/** Component of ResultMatrix interface */
	public final static int RESULTMATRIX_MAXROWS = 100;

	/***
	 * Records must be indexed by set of component fields
	 * @return List of fields to be considered unique for each row
	 */
	List<String>getKeyFields();
	/**
	 * Covers both key and non-key fields, unlike getKeyFields().
	 */
	Collection<String>getAllFields();


	/**
	 * Returns false when the row is not added; rows are identified by the values of the key
	 * fields.
	 */
	boolean addRow(Map<String, Object> rowContent);

	/**
	 * If row exists, updates its fields from list of fields of fields
	 * @param rowContent
	 * @return
	 */
	boolean updateRow(Map<String, Object> rowContent);

	/**
	 * The row to delete is found through its key field values.
	 */
	boolean deleteRow(Map<String, Object> rowContent);

	/**
	 *
	 * @param rowKeyValues if all rowKeyValues are null, then default field values apply
	 * @return null if no such row
	 */
	Map<String, Object> getRow(Map<String, Object> rowKeyValues);

	/**
	 * Replaces every default value; use addDefaultValues to merge into the current defaults
	 * instead.
	 */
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

	/**
	 *
	 * @param other
	 * @throws Exception can be thrown for example if there are duplicate keys present
	 */
	void loadRows(DatamartRowSet other) throws Exception;

	/**
	 *
	 * @return unmodifiable list of row items
	 */
	Collection<? extends Map<String, Object>> getRows();
	boolean isEmpty();
	int size();
	void reset();


/******************** Access via iterator getters to generic utilities ********************/
	boolean first() throws SQLException;
	boolean last() throws SQLException;
	boolean previous() throws SQLException;
	boolean next() throws SQLException;

	Map<String, Object> getCurrentRow();

	/**
	 * Deletes the row at the cursor; check the cursor position again before reading after this
	 * call.
	 */
	boolean deleteCurrentRow();
/**************************************************************************************/

	/**
	 * Modifies given fields in stored records of different field schema, unmentioned fields are not deleted
	 * and are carried to practically new 'schema'
	 * If a destination row with the same key already exists. it gets modified only if it is compliant with
	 * field values in other with new fields otherwise leaves the DM row at it was.
	 * @param other
	 */
	void merge(DatamartRowSet other);
	/**
	 * Loads every column of the source matrix.
	 */
	void loadRows(Matrix2D source);

	/**
	 * @param source matrix to load values from
	 * @param fieldsToLoad (and result order too)
	 */
	void loadRows(Matrix2D source, Collection<String>fieldsToLoad);

	/**
	 * Maps source matrix to destination rows using columnsMap given as [fieldname->column label].
	 * Datatype of target fields is not changed.
	 * @param source
	 * @param columnsMap
	 */
	void loadRows(Matrix2D source, Map<String, String> columnsMap);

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
