package net.galsazo.formulaengine.scripting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.service.DMUtil;

public interface Matrix2D extends Serializable, Iterable<DMUtil.FieldValues> {
	/**
	 * Chooses how the labels of quantize buckets are formed.
	 */
	enum BucketNaming {
		ABC,	/** Uses bucket label as ABC, BCD,... */
		INT,	/** Uses int value as bucket label (not unique across) */
		RANGE,	/** Text value of numeric range in format '[minVal;MaxVal)' with range boundaries in original data type */
		RANGE_PCT,	/** Same as RANGE but percentiles are used rather than absolute values */
	}

    /* Reading only in public API*/
	//GETTERS
	long getRowCount();
	/**
	 * The count is a long; convert it to an index before using it with int-based collections.
	 */
	long getColumnCount();

	/** If Column labels are missing or duplicates are used, empty list is returned 		*/
	List<String>getColumnLabels();
	/**
	 * i is a column number starting at zero.
	 */
	String getColumnLabel(long i);

	/**
	 * Check this before calling min, max, mean or the index methods, whose result on an empty
	 * matrix is not defined here.
	 */
	boolean isEmpty();

	/** Returns datatype of given column for current RowFilter
	 * */
	DataType getColumnDataType(String label);
	
	/** Returns column number with given label needs to be converted to index
	 * @return -1 if no such column
	 * */
	long getColumn(String label);

	/**
	 * @param labels column labels
	 * @return list of columns number with given labels needs to be converted to index
	 * @return -1 if no such column
	 */
	long[] getColumns(Collection<String>labels);

//SELECTORS
	/** Always returns a copy of a row as a matrix
	 * @param row
	 * @return
	 */
	Matrix2D selectRow(long row);

	/**
	 * Returns a pointer to a window within exisiting matrix; this never returns a copy
	 * @param rowFrom
	 * @param rowTo
	 * @return A matrix with rows from rowFrom..rowTo
	 */
	Matrix2D selectRows(long rowFrom, long rowTo);

	/**
	 * @param label of the column (column number) to select
	 * @return  A Matrix with 1 column, located by labe
	 */
	Matrix2D selectColumn(String label);
	/**
	 * Selects by position rather than by label.
	 */
	Matrix2D selectColumn(long column);
// Returns a matrix COLUMN, ROW, -> VALUE with centain columns and rows
	/**
	 * Returns a pointer to a window within exisiting matrix; a subset of rows and columns of an existing matrix;
	 * this never returns a copy
	 * @param rowFrom
	 * @param rowTo
	 * @param colFrom
	 * @param colTo
	 * @return A matrix with rows from rowFrom..rowTo AND colFrom..colTo
	 */
	Matrix2D select(long rowFrom, long rowTo, long colFrom, long colTo);

	/** Returns a pointer to an existing matrix; this never returns a copy
	 *
	 * @param rows selects rows [0, .., n] in given order
	 * @return copy of rows in the supplied order.
	 */
	Matrix2D selectRows(long []rows);

	/** Returns a pointer to an existing matrix; this never returns a copy
	 * This is an alias of selectRows(long []rows)
	 * @param rows
	 * @return  copy of rows in the supplied order.
	 */
	Matrix2D selectRows(Collection<? extends Number> rows);

	/** If multiple records fulfill condition i.e. provide the same value, one of their indices is returned
	 * Use search* if more accurate retrieval is needed and there are multiple such records expected
	 * @param exactValue ith argument, determines equality of the value for two classes
	 * @param columnNumber to search within
	 * @return index of the first occurrence
	 */
	long search(BigDecimal exactValue, long columnNumber);

	/** If multiple records match, one of them is returned, use search* if more accurate retrieval is needed
	 * @param targetValues for ith element, determines equality of the value for two classes
	 * @param columnNumber to search within
	 * @return indices to all occurrences
	 */
	long[] search(Collection<?> targetValues, long columnNumber);

	//OPERATIONS
	/** Returns a DETACHED copy of a single row matrix with the maximal values for all columns
	 * DOES NOT COMPUTE MAX for a single column or in a selected set
	 * @return
	 */
	Matrix2D max();
	/**
	 * min, sum, mean and std follow max: each returns a single-row matrix with one value per
	 * column.
	 */
	Matrix2D min();
	Matrix2D sum();
	Matrix2D mean();
	Matrix2D std();

	/** Returns a single row matrix with the row numbers of the minimal values for all columns.
	 * If two or more elements have min value, the index of the first found is returned
	 * @return single row matrix indices of the minimum values in the matrix for all columns.
	 */
	Matrix2D indexOfMin();
	/** Returns a single row matrix with the row numbers of the maximal values for all columns.
	 * @return single row matrix indices of the maximum values in the matrix for all columns.
	 */
	Matrix2D indexOfMax();

	/**
	 * Normalize rows of the selected columns
	 * @param normalizeRows
	 * @return this matrix
	 */
	Matrix2D normalize(long ...normalizeRows);

	//ACCESSORS
	/** Get a ADDRESSED copy of the matrix needed to be externalized
	 * @return
	 */
	Object getValue();
	/**
	 * @param rowNumber
	 * @param columnNumber
	 * @return value of the preselected row and column
	 */
	Object getValue(long rowNumber, long columnNumber);

	/** get a window to the current row in lastFetchedRow of RowFilter; value must be externalized - deep copy, clone
	 * No serialization applies
	 * @param row number (0 --> getRowCount - 1)
	 * @return
	 */
	DMUtil.FieldValues getRowValues(long row);

	/**
	 * Returns the values of a column in row order.
	 */
	List<Object> getColumnValues(long column);

	/**
	 * sets value to column identified by row/record num
	 * @param value assigned buffered in case of db
	 * @param row record number
	 * @param column column number
	 */
	void setValue(Object value, long row, long column);

	/**
	 * sets value to column identified by row/record num
	 * @param map field->value
	 */
	void setRowValues(Map<String, Object>map, long row);

	/**
	 * percentileRank is an int percent rank, for example 90 for the ninetieth percentile.
	 */
	public BigDecimal getPercentileValue(long colNum, int percentileRank);

	public Long getCumulativeDistributionValue(long colNum, BigDecimal compareValue);

	public BigDecimal[] getExcelPercentileValues(long colNum);

	/**
	 * Works on doubles and not BigDecimal, so results can carry floating point rounding.
	 */
	public double getExcelPercentRank(long colNum, double k);

	public Matrix2D normalizeRowValues(Collection<String> attributes, int valuesPerRow);

	public double kurtosis(String column);

	/**
	 * Sorts by the values in colNumber; sortRowsReverse gives the opposite order.
	 */
	Matrix2D sortRows(long colNumber);

	Matrix2D sortRowsReverse(long colNumber);

	
	/*<---------------------Unstable code -------------------------->*/
	
	public Map<String, Object> getMap(String column1, String column2);
	
	/**
	 * Keys come from the listed columns and name picks the column whose values are stored.
	 */
	public Map<Object, Object> getMap(List<String> columns, String name);
	
	public Matrix2D addMappedColumn(String destColName, String sourceColName, Map<String, Object> propertyValues);

	public Matrix2D addMappedColumn(String destColName, List<String> srcColumnNames, Map<String, Object> propertyValues);

	/**
	 * Appends a new column with given values, the column is named by column labels
	 * @param columnName
	 * @param columnValues
	 * @return original matrix with appended column
	 */
	Matrix2D addColumn(String columnName, Object[] columnValues);

	/**
	 * Appends a new column with null values, the column is named by columnLabel
	 * @param columnLabel
	 * @return copy of this Mx with new column
	 */
	Matrix2D addColumn(String columnLabel);

	/**
	 * Renames columns; there is some risk of using the same or empty labels
	 * @param oldNewColumnLabelMap
	 * @return
	 */
	Matrix2D renameColumns(Map<String, String>oldNewColumnLabelMap);


	/**
	 * Only the column named by columnLabel is changed.
	 */
	Matrix2D replaceMissingValues(String columnLabel, Object valueToReplace);

	/** Computes n-tiles for given field values of a column and returns their labels (determined by column labels) store them optionally into ResultMx
	 *
	 * @param numGroups
	 * @param sourceColumn
	 * @param valuesClassLabel name of target column if storeResults OR column to bucket subsequently if storeResults=false
	 */
	List<String> quantize(int numGroups, String sourceColumn, String valuesClassLabel);
	/**
	 * Unlike the list-returning overload, this stores bucket labels in destColumn and returns
	 * nothing.
	 */
	void quantize(String sourceColumn, int numGroups, String destColumn, String valuesClassLabel);

	//EXPORTERS
	ResultMatrix toResultMatrix();

	/**
	 * With useColLabels set, column labels become the names in the result.
	 */
	ResultMatrix toResultMatrix(boolean useColLabels);
	ResultMatrix toResultMatrix(Map<String, String> columnNamesMap);

	ResultMatrix toResultMatrix(Map<String, String> columnNamesMap, boolean useColLabels);

	/**
	 * Always returns null, so callers cannot use this to rebuild a matrix.
	 */
	static Matrix2D fromResultMatrix(ResultMatrix resMx) {
		return null;
	}

	/**
	 * Always returns null.
	 */
	static Matrix2D fromListOfMaps(Collection<Map<String, Object>> listOfMaps){
		return null;
	}


	/**
	 * Always returns null, whatever columns are given.
	 */
	static Matrix2D fromListOfMaps(Collection<String> column, Collection<Map<String, Object>> listOfMaps){
		return null;
	}

}
