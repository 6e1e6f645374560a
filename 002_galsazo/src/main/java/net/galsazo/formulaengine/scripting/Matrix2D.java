package net.galsazo.formulaengine.scripting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.service.DMUtil;

/** Simple 2D Matrix to hold tabular data.
 * List of column headers forms the first row.
 * Each row contains a set of values of various types.
 *
 * As the data may potentially be big, supporting only simple operations needed for data processing.
 * More advanced analytical operations may be available via DataAnalyser.
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "javadoc"})
public interface Matrix2D extends Serializable, Iterable<DMUtil.FieldValues> {
	/** Number of rows (excluding the header line). */
	long getRowCount();
	/** Number of columns (i.e. number of top header cells) */
	long getColumnCount();
	// Column index is the same position used by getColumnLabels and getColumn; header cells define
	// the column count.
	String getColumnLabel(long colIndex);
	// Reports on data rows only; the header row alone does not make the matrix non-empty in terms
	// of getRowCount.
	boolean isEmpty();

	/** @return column headers in the order of columns */
	List<String> getColumnLabels();

	/**
	 * @return column index for the given column header label
	 * @throws IllegalArgumentException when label not found
	 */
	long getColumn(String labelPrefix);

	/**
	 * @return column indexes for the given column labels. The order follows the order of the labelPrefixes argument.
	 * @throws IllegalArgumentException when any label not found
	 */
	long[] getColumns(Collection<String> labelPrefixes);

	/** Returns datatype for the given column, never null.
	 * @throws IllegalArgumentException when label not found
	 * */
	DataType getColumnDataType(final String colName);

    /** @return matrix with only the given row (0-based), but all columns. Header is of course included.
     * @throws IndexOutOfBoundsException if the row index >= rowCount
     * */
    Matrix2D selectRow(long rowIndex);

    /** @return matrix with the given inclusive row interval (0-based), but all columns. Header is of course included. */
    Matrix2D selectRows(long fromRow, long toRow);

    /** @return 1D matrix with just one column (header and all rows). As a convenience only, the result of this call
     * can still be used in math operations.
     * @throws IllegalArgumentException when column label not found
     * */
    Matrix2D selectColumn(String labelPrefix);

    /** Same as {@link #selectColumn(String)} but by column index. */
    Matrix2D selectColumn(long colIndex);

    /** @return matrix with the given inclusive column interval (0-based), but all rows. Header is of course included. */
    Matrix2D selectColumns(long fromColumn, long toColumn);

    /** @return submatrix with the given inclusive row and column interval (0-based). Header is of course included. */
    Matrix2D select(long fromRow, long toRow, long fromColumn, long toColumn);

    /** @return matrix with only the given rows (0-based), but all columns, in the order specified.
     * Order can be duplicate, descending, etc...
     * Header is of course included. */
    Matrix2D selectRows(long[] rowIndexes);

    /** @return matrix with only the given rows (0-based), but all columns, in the order specified.
     * Order can be duplicate, descending, etc...
     * Header is of course included.
     * The input parameter is a collection of numbers/BigDecimals so that this function can receive the output of e.g. search(...)
     * */
    Matrix2D selectRows(Collection<? extends Number> rowIndexes);

    /** Linear search for given value in a column (1 based) using generic equals/compare.
     * @return row index or -1
     **/
    long search(BigDecimal price, long column);


    /** Linear search to locate row that matches any item from the given set of values, in the given column
     * @return row index or -1
     **/
    long[] search(Collection<?> lookupValues, long column);


    /*  --- reductions --- */

    /** Max value */
    Matrix2D max();

    /** Min value */
    Matrix2D min();

		/** Computes sum of values, achieved by BigDecimal.add().
		 * <b>NOTE</b>: uses BigDecimal.ZERO for initial value.
		 */
    Matrix2D sum();

    /** Computes arithmetic average by dividing the sum by data count. */
    Matrix2D mean();

    /**
     * Computes standard deviation of normal distribution using the sample as estimator of the normal distribution parameters (mean and variance).
     **/
    Matrix2D std();

    /** Index of minimum value(s) */
    Matrix2D indexOfMin();

    /** Index of maximum value(s) */
    Matrix2D indexOfMax();

    /*  --- math ops --- */

    /** (Only) normalize values in the given columns.
     * The expected use-case is to normalize eg probabilities in a the subtree of one parent node.
     * The operation:
     *   1. identifies the subtree (based on the level column if available),
     *   2. checks that lowest (non-header) level of the matrix is complete subtree (must be a cartesian product of parent keys).
     *   3. sums values of child nodes and divides by this sum
     * Also supports normalization over non-leaf nodes.
     */
    Matrix2D normalize(long... valueColumns);

    /** Returns the raw values. Generic type can not be returned using this (implicit multi-dimensional array).
     * For better control over the returned values use {@link #getRowValues(long)}, {@link #getColumnValues(long)} or {@link #iterator()}.
     * */
    Object getValue();
		
    // Row and column indices here follow the 0-based convention of the select methods, while
    // search documents its column argument as 1-based. Check which convention a caller is using
    // before passing an index from one to the other.
    Object getValue(long rowIndex, long colIndex);

		/** Values for the record in the given row.
		 * Note that getValue(rowIndex,.).length = getValue(rowIndex,colIndex) for each colIndex
		 **/
		DMUtil.FieldValues getRowValues(long rowIndex);

		/** Values for the header in the given column (including the header) */
		List<Object> getColumnValues(long colIndex);

		/** Set actual value for the given row and colum indexes (colIndex, rowIndex */
		void setValue(Object value, long rowIndex, long colIndex);

    /** Replace actual values for the given row and colum indexes (colIndex, rowIndex) with a Map of values
     */
    void setRowValues(Map<String, Object> values, long rowIndex);

    /**
     Returns one percentile value for the given column (0-100).
     Uses the right system of percentile computation as other platforms use it
     More similar to Excel PERCENTILE
     The percentile / percent rank definitions are aligned to the numpy Python library,
     * so they can be aligned with the implementation used by data analyser.
     * @param col column to work with
     * @param percentile in percent (1-100)
     */
    BigDecimal getPercentileValue(long col, int percentile);

    /**
     Returns one cumulative distribution value for the given column.
     Simplified version of PERCENT_RANK.EXC - NaNs are not allowed.
     * Value must be between 0..1 (assuming we have positive numbers)
     */
     Long getCumulativeDistributionValue(long col, BigDecimal value);

    /**
     Returns percentile values for the given column according to equivalent of Excel formula:
     MIN, Q1 (25th percentile), Q2 (50th percentile), Q3 (75th percentile), MAX
     Uses the right system of percentile computation as other platforms use it -- like Excel
     */
    BigDecimal[] getExcelPercentileValues(long col);

    /**
     Derive the percentile of a given value in this dataset.
     Equivalent to Excel formula PERCENTRANK.INC.
     Uses the right system of percentile computation as other platforms use it -- like Excel
     Meant to be called against single column
     */
    double getExcelPercentRank(long col, double value);


    /** Alters existing values and returns updated Matrix for chaining  */
    Matrix2D normalizeRowValues(Collection<String> columnsToNormalize, int scale);

    /**
     * Returns excess Kurtosis of the values in the specified column in this Matrix.
     * Meant to be called against single column: The Kurtosis is a measure of "tailedness" of the probability distribution of a real-valued random variable.
     * Higher values (over +1) mean leptokurtic distribution (has fatter tails/more outliers)
     * Negative values (-1 and lower) mean platykurtic (has thinner tails)
     * Compared against the standard normal distribution which has median value of Zero. Uses the right system of Excel KURT / kurtosis computation
     * @return Kurtosis
     */
    double kurtosis(final String columnLabel);

    // Returns a Matrix2D so calls can be chained like the select methods. The argument is the index
    // of the column the rows are sorted by.
    Matrix2D sortRows(long columnIndex);

    // Descending counterpart of sortRows, taking the same index argument.
    Matrix2D sortRowsReverse(long columnIndex);


    /**
     * Makes a Map with iterated rows. If both column prefixes exist, key is constructed from keyPrefix's
     * another and value is assigned a value. Returned Map is a union of all rows
     */
    Map<String, Object> getMap(final String keyColumnPrefix, final String valueColumnPrefix);

    /** Warning - don't use this function over data set that is too large or too small.
     * Keys and values should have the same length, null Mapping entry (null key or value) is not evaluated.
     * Also null label/key is not counted in the keyset.
     * Can't be used for map over mixed size columns, will fail if the value sets are in any way uneven
		 * Added aggregations so can support any one-to-one, many-to-many no longer small left over
     * */

    Map<Object, Object> getMap(
        final List<String> keyColumnLabels,
         final String valueColumnLabel);

    /**
     * Returns new Matrix object but adds the column with the right values on same respective row, according to mapping
     *
     * @param columnLabel name of the new column
     * @param keyColumnLabels name of the column to which the mapping is applied to
     * @param mapValues is the map of values to be used as a mapping against keys in keyColumn as a source
     * @return Matrix object
     */
    Matrix2D addMappedColumn(String columnLabel, String keyColumnLabels, Map<String, Object> mapValues);

    // Compound-key overload. It takes a list of key columns and a Map<Object,Object>, which
    // matches what getMap(List, String) produces, so that output can be passed straight in. The
    // single-column overload above takes String keys instead.
    Matrix2D addMappedColumn(String columnLabel, List<String> keyColumnLabels, Map<Object, Object> mapValues);

    /**
     * Returns new Matrix object but adds new column with given values
     *
     * @param columnLabel name of the new column
     * @param columnValues is the list of values for the associated construct, going from row 0
     * @return Matrix object
     */
    Matrix2D addColumn(String columnLabel, Object[] columnValues);

    /**
     * Returns new Matrix object but adds new column with empty values
     *
     * @param columnLabel name of the new column
     * @return Matrix object with added column
     */
    Matrix2D addColumn(String columnLabel);


    /**
     * Returns new Matrix object but renames column headers
     *
     * @param columnLabels map defining to-be transformed labels
     * @return Matrix object with renamed columns
     */
    Matrix2D renameColumns(Map<String, String> columnLabels);

		/**
		 * Returns new Matrix object but replaces missing values in specified column with the value provided.
		 * Blank or Null values are counted as missing
		 * @param columnName name of the column
		 * @param replaceWith value to replace the missing value(s) with
		 * @return Matrix object with missing values replaced
		 */
		Matrix2D replaceMissingValues(String columnName, Object replaceWith);

    /**
     * Assigns quantization buckets of length (max - min) / bucketCount to each row of the given column.
     * These buckets are added as a new column with given columnLabelPrefix to this matrix.
     * Metadata (column header, datatype) is suitable for selection in the bucket dimension in Data Analyser.
     * @returns labels of newly created bucket columns, or empty list of labels
     */
    List<String> quantize(
        final int bucketCount,
        final String columnLabel,
        final String suffix);


    /**
     * Assigns quantization buckets of length (database max - database min) / bucketCount to each row of the given column.
     * These buckets are added as a new column with given columnLabelPrefix to this matrix.
     * Metadata (column header, datatype) is suitable for selection in the bucket dimension in Data Analyser.
     * @param columnIndex the name of the column which holds a numerical values to quantize on
     * @param bucketCount the number of segments to divide the value span into by equalizing interval lengths
     * @param labelTemplatePrefix the column name for the label being added as part of quantization, which corresponds to the assigned bucket in the given column
     * @param labelTemplateSuffix(optional) in case some labels for the range are to be inclusive and some not
     */
    void quantize(
        final String columnIndex,
        final int bucketCount,
        final String labelTemplatePrefix,
        final String labelTemplateSuffix );

    /**
     * Produce a legacy data structure that contains the frame data.
     * This will include headings.
     */
    ResultMatrix toResultMatrix();

    /**
     * Produce a legacy data structure that contains the frame data.
     * This will optionally exclude headings.
     */
    ResultMatrix toResultMatrix(boolean includeHeading);

    /**
     * Produce a legacy data structure that contains the frame data.
     * This will include headings. @param newLabels label mapping (keys are old labels, values are new labels)
     */
    ResultMatrix toResultMatrix(Map<String, String> newLabels);


    /**
     * Produce a legacy data structure that contains the frame data.
     * This will optionally exclude headings. @param newLabels label mapping (keys are old labels, values are new labels)
     */
    ResultMatrix toResultMatrix(Map<String, String> newLabels, boolean includeHeading);



    /**
     *   Create Matrix2D from a legacy data structure that contains the frame data.
     * Note that this is a lightweight immutable type (no methods) used for IPC/serialization,
     * while this Matrix2D is a more complex type for processing in scripts.
     */
    static Matrix2D fromResultMatrix(ResultMatrix mx) {
        return mx == null ? null : DefaultMatrix2D.of(mx.getColumns(), mx.getEntries());
    }

    /**
     * Warning - if used directly for data conversion with heavy volume security threats and risks may occur
     *   Create Matrix2D from given list of maps
     */
    static Matrix2D fromListOfMaps(Collection<Map<String, Object>> rowsMaps) {
        return DefaultMatrix2D.of(rowsMaps);
    }

    /**
        Warning - if used directly for data conversion with heavy volume security threats and risks may occur
        Create Matrix2D from given list of maps and their column labels
        Each value is assigned the column label with which it should be firstly represented based on the ordering of column labels
        Rows should not contain additional keys as represented by label columns
     */
    static Matrix2D fromListOfMaps(Collection<String> columnLabels, Collection<Map<String, Object>> rowsMaps) {
        return DefaultMatrix2D.of(columnLabels, rowsMaps);
    }

    // Label schemes for quantization buckets. For example, with 4 buckets ABC gives A..D and INT
    // gives 1..4, while RANGE and RANGE_PCT name each bucket by its value interval, the latter as
    // percentages.
    enum BucketNaming {
      /** Naming in the form 'A' */
      ABC,
      /** Naming from 1 - as integers */
      INT,
      /** Naming in range intervals */
      RANGE,
			/** Naming in range intervals as percentages */
			RANGE_PCT
    }
}
