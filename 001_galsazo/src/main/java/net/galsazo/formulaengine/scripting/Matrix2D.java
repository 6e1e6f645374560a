package net.galsazo.formulaengine.scripting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.service.DMUtil;

/**
 * Rows are exposed through iteration as DMUtil.FieldValues, so for-each over a matrix yields one
 * row object per step.
 */
public interface Matrix2D extends Serializable, Iterable<DMUtil.FieldValues> {

	/**
	 * Counts and indexes are long throughout, though row and column lists of Java collections are
	 * int-indexed.
	 */
	public long getRowCount();

	public long getColumnCount();

	/**
	 * Obtains the column label at the given index.
	 * 
	 * @param column
	 *            the column index
	 * @return the column label for the given index or <code>null</code> if none is found
	 */
	public String getColumnLabel(long column);

	/**
	 * Checks if this {@link Matrix2D} is empty.
	 *
	 * @return <code>true</code> if this is an empty matrix, <code>false</code> otherwise
	 */
	boolean isEmpty();

	public List<String> getColumnLabels();

	/**
	 * Obtains the column index of the given label.
	 * 
	 * @param label
	 *            the column label
	 * @return the column index for the given label or <code>-1</code> if none is found
	 */
	public long getColumn(String label);

	/**
	 * Obtains the column index of the given labels.
	 *
	 * @param labels
	 *            the column labels. The ordering of the labels will be preserver
	 * @return the column indexes for the given labels. Not found columns have <code>-1</code>
	 */
	public long[] getColumns(Collection<String> labels);

	public DataType getColumnDataType(String label);

	/**
	 * Selection methods return a new Matrix2D, while setValue and setRowValues change this matrix
	 * in place.
	 */
	public Matrix2D selectRow(long row);

	/**
	 * Select the row between <code>[fromRow..toRow]</code> including both bounds.
	 *
	 * @param toRow
	 * @param fromRow
	 * @return
	 */
	public Matrix2D selectRows(long fromRow, long toRow);

	public Matrix2D selectColumn(String column);

	public Matrix2D selectColumn(long column);

	/**
	 * Select the columns between <code>[fromColumn..toColumn]</code> including both bounds.
	 * 
	 * @param fromColumn
	 * @param toColumn
	 * @return
	 */
	public Matrix2D selectColumns(long fromColumn, long toColumn);

	/**
	 * Create a subset of this matrix moving out from the original the given segment
	 * 
	 * @param fromRow
	 * @param toRow
	 * @param fromColumn
	 * @param toColumn
	 * @return
	 */
	public Matrix2D select(long fromRow, long toRow, long fromColumn, long toColumn);

	/**
	 * @param rows
	 *            the rows of this matrix to be selected am returned in a new one
	 * @return a new matrix with the selected rows
	 */
	public Matrix2D selectRows(long[] rows);

	/**
	 * @param rows
	 *            the rows of this matrix to be selected am returned in a new one
	 * @return a new matrix with the selected rows
	 */
	public Matrix2D selectRows(Collection<? extends Number> rows);

	/**
	 * Returns a long row index; the not-found value is not fixed by this interface, unlike
	 * getColumn which returns -1.
	 */
	public long search(BigDecimal value, long column);

	/**
	 * @param values
	 * @param column
	 * @return
	 */
	public long[] search(Collection<?> values, long column);

	/**
	 * Aggregates return a Matrix2D rather than scalars, so a result can be chained or read with
	 * getValue().
	 */
	public Matrix2D max();

	public Matrix2D min();

	public Matrix2D sum();

	public Matrix2D mean();

	public Matrix2D std();

	/**
	 * Index results are wrapped in a Matrix2D too, so read the position with getValue() before
	 * using it as a row or column.
	 */
	public Matrix2D indexOfMin();

	public Matrix2D indexOfMax();

	/**
	 * Normalize the matrix values using Gaussian mean = 0 and std = 1.
	 * the normalization is performed only on the value of the columns provided.
	 * 
	 * NOTES:
	 *  if a column has variance equals to 0, it is set to non normalizable,
	 *  then the all the column is set to 0
	 *  the columns are checked for nan or infinities, if any is found the column
	 *  is set to non normalizable, then the all the column is set to 0 
	 * 
	 * @param columns
	 * @return a new matrix with the normalized values for the columns provided.
	 */
	public Matrix2D normalize(long... columns);

	/**
	 * @return First value od the matrix, <code>null</code> if the matrix is empty
	 */
	public Object getValue();

	/**
	 * Obtains the value indexed by row and column of the current matrix. This method
	 * uses zero base index for row and column.
	 */
	public Object getValue(long row, long column);

	/**
	 * Returns the row values of the requested row.
	 *
	 * If the matrix was created from a non modifiable {@link ListFieldValues}
	 * ({@link net.galsazo.server.dto.calculation.ResultMatrix.Row} for example)
	 * the returned type will be that type of {@link DMUtil.FieldValues}
	 */
	public DMUtil.FieldValues getRowValues(long row);

	/**
	 * Returns all the values for the requested column.
	 *
	 * If creating the matrix was added to a non modifiable {@link ListFieldValues}
	 * ({@link net.galsazo.server.dto.calculation.ResultMatrix.Row} for example)
	 * it will return an instance of a non modifiable {@link ListFieldValues} with the column values
	 */
	public List<Object> getColumnValues(long column);

	// Logical edit over results
	public void setValue(Object value, long row, long column);

	/**
	 * Row data is keyed by column label, whereas setValue addresses a cell by numeric column
	 * index.
	 */
	public void setRowValues(Map<String, Object> rowData, long row);

	/**
	 * Percentile is an int, e.g. 90 for the 90th percentile, with BigDecimal precision on the
	 * result.
	 */
	public BigDecimal getPercentileValue(long column, int percentile);

	public Long getCumulativeDistributionValue(long column, BigDecimal value);

	public BigDecimal[] getExcelPercentileValues(long column);

	/**
	 * Takes and returns double, unlike getPercentileValue which works in BigDecimal.
	 */
	public double getExcelPercentRank(long column, double value);

	/**
	 * Mixes label-based columns with an int row index, unlike the long indexes used elsewhere.
	 */
	public Matrix2D normalizeRowValues(Collection<String> targetColumns, int rowIdx);

	public double kurtosis(String column);

	/**
	 * Returns a sorted matrix by the column index; sortRowsReverse gives the descending order.
	 */
	public Matrix2D sortRows(long column);

	public Matrix2D sortRowsReverse(long column);

	/**
	 * Turns a 2D matrix into a map from the key column to the value column.
	 * 
	 * @param keyName
	 * @param valueName
	 * @return
	 */
	public Map<String, Object> getMap(String keyName, String valueName);

	/**
	 * Turns a ND matrix into a map from the key columns to the value column.
	 * 
	 * @param keyName
	 * @param valueName
	 * @return
	 */
	public Map<Object, Object> getMap(List<String> keyName, String valueName);

	/**
	 * @param mappedName
	 *            the name of the new column
	 * @param sourceName
	 *            the name of the source column
	 * @param source
	 *            ie: [ {a:1}, .., {a_key:a_value, mappedName:mapped_value} ]
	 * @return
	 */
	public Matrix2D addMappedColumn(String mappedName, String sourceName, Map<String, Object> source);

	/**
	 * @param mappedName
	 *            the name of the new column
	 * @param sourceKeys
	 *            the list of columns to be used as key
	 * @param source
	 *            ie {a|b : value}
	 * @return
	 */
	public Matrix2D addMappedColumn(String mappedName, List<String> sourceKeys, Map<String, Object> source);

	/**
	 * values are matched to rows by position, so their length should equal getRowCount().
	 */
	public Matrix2D addColumn(String column, Object[] values);

	/**
	 * The new column has no values given here, so its cells start out empty.
	 */
	public Matrix2D addColumn(String column);

	public Matrix2D renameColumns(Map<String, String> columns);

	/**
	 * Works by column label; newValue is written into cells counted as missing.
	 */
	public Matrix2D replaceMissingValues(String colName, Object newValue);

	/**
	 * Quantize evenly the column specified by label.
	 * 
	 * @param column
	 * @param buckets
	 * @param naming
	 *            if NULL info buckets is inferred
	 * @return
	 */
	public List<String> quantize(int buckets, String column, String naming);

	/**
	 * Quantize evenly the column specified by label
	 * modifying the matrix and
	 * appending a new column with the quantization label.
	 * The label of the quantization column is created using the specified namingSuffix.
	 * If namingSuffix is null the method will create the new column with the same
	 * name of the column specified and the suffix "_q"
	 * 
	 * @param column
	 * @param buckets
	 * @param namingMethod
	 *            the selected naming method
	 * @param namingSuffix
	 *            null if info buckets (e.g. (10,100]). "" (empty String) if ABC as Excel
	 */
	public void quantize(String column, int buckets, String namingMethod, String namingSuffix);

	public ResultMatrix toResultMatrix();

	public ResultMatrix toResultMatrix(Map<String, String> columns);
	
    /**
     * Naming schemes for quantize; per the quantize docs, ABC gives Excel-style letter labels and
     * RANGE gives interval labels like (10,100].
     */
    public static enum BucketNaming {
    		ABC, INT, RANGE, RANGE_PCT
    }

}
