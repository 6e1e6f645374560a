/*
 * Holds a table as a list of column labels and a parallel list of rows, where index c of each row
 * is the value for label c. The static of factories build it from row maps, and most lookups by
 * name go through getColumn, which matches a label exactly or else by prefix. Selections, sorts
 * and added or renamed columns copy the rows they keep into a fresh instance. The reductions (max,
 * min, sum, mean, std, indexOfMin, indexOfMax) give a one-row matrix with one value per column.
 * Numbers of any Number type are compared, summed and ranked as BigDecimal through toDecimal.
 * toResultMatrix, getRowValues and the iterator turn rows back into maps keyed by label.
 */
package net.galsazo.formulaengine.scripting;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.galsazo.common.api.pa.DataType;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.service.DMUtil;

/**
 * The Matrix2D of the local engine: a header of column labels and rows of values held in memory.
 * Row and column indexes are 0-based, except the column of search (1-based, as documented there).
 * Operations that make a matrix return a new one; setValue, setRowValues and normalizeRowValues
 * change this one. Normalizing subtrees and quantizing are not supported by the debugger.
 */
public class DefaultMatrix2D implements Matrix2D {

    private static final long serialVersionUID = 1L;

    /**
     * Each method that changes the column set extends labels and every row together, so their
     * lengths stay equal.
     */
    private final List<String> labels;
    /**
     * Held by reference, so setValue, setRowValues and normalizeRowValues write into the very list
     * handed to the constructor.
     */
    private final List<List<Object>> rows;

    DefaultMatrix2D(List<String> labels, List<List<Object>> rows) {
        // Copied because select passes a subList view of another matrix's labels; the copy keeps
        // this matrix from holding a view into that list.
        this.labels = new ArrayList<>(labels);
        // Rows are not copied here; the methods that must not share rows with this matrix copy
        // them before calling the constructor.
        this.rows = rows;
    }

    /**
     * Columns in the order given; a row's value for a missing key is null.
     */
    static Matrix2D of(Collection<String> columnLabels, Collection<? extends Map<String, Object>> rowMaps) {
        List<String> labels = new ArrayList<>(columnLabels);
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, Object> rowMap : rowMaps) {
            // Each row is built in label order, so map keys outside the labels are dropped; e.g.
            // labels [a, b] and the map {b=2, c=3} give the row [null, 2].
            List<Object> row = new ArrayList<>(labels.size());
            for (String label : labels) {
                row.add(rowMap.get(label));
            }
            rows.add(row);
        }
        return new DefaultMatrix2D(labels, rows);
    }

    /**
     * Columns are the keys of the rows, in the order they first appear.
     */
    static Matrix2D of(Collection<? extends Map<String, Object>> rowMaps) {
        // The set keeps the first appearance of each key and drops repeats; e.g. rows {a, b} then
        // {b, c} give columns [a, b, c], in each map's own key order.
        Set<String> labels = new LinkedHashSet<>();
        for (Map<String, Object> rowMap : rowMaps) {
            labels.addAll(rowMap.keySet());
        }
        // The other factory then fills null into every row for each column that row lacks.
        return of(labels, rowMaps);
    }

    @Override
    public long getRowCount() {
        return rows.size();
    }

    @Override
    public long getColumnCount() {
        return labels.size();
    }

    @Override
    public String getColumnLabel(long colIndex) {
        return labels.get((int) colIndex);
    }

    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public List<String> getColumnLabels() {
        // A copy, so callers cannot change this matrix's labels through it.
        return new ArrayList<>(labels);
    }

    /**
     * The column of exactly that label, else the first column whose label starts with it.
     */
    @Override
    public long getColumn(String labelPrefix) {
        // An exact match wins even over an earlier prefix match; e.g. labels [price2, price] and
        // the prefix price give 1, not 0.
        int index = labels.indexOf(labelPrefix);
        // Runs only while nothing is found and stops at the first label that starts with the
        // prefix; a null prefix can only match a null label through indexOf.
        for (int i = 0; index < 0 && labelPrefix != null && i < labels.size(); i++) {
            if (labels.get(i) != null && labels.get(i).startsWith(labelPrefix)) {
                index = i;
            }
        }
        if (index < 0) {
            // getColumns, getMap, replaceMissingValues and the other name lookups let this
            // exception through, so an unknown label fails the whole operation.
            throw new IllegalArgumentException("Column not found: " + labelPrefix);
        }
        return index;
    }

    @Override
    public long[] getColumns(Collection<String> labelPrefixes) {
        // Each prefix resolves on its own, so the same column may appear twice, and the order
        // follows the collection.
        return labelPrefixes.stream().mapToLong(this::getColumn).toArray();
    }

    /**
     * The type of the column's first non-null value; STRING for a column of nulls.
     */
    @Override
    public DataType getColumnDataType(String colName) {
        int col = (int) getColumn(colName);
        for (List<Object> row : rows) {
            if (row.get(col) != null) {
                // A class that DataType.toDataType maps to null is also reported as STRING.
                DataType type = DataType.toDataType(row.get(col).getClass());
                return type == null ? DataType.STRING : type;
            }
        }
        return DataType.STRING;
    }

    @Override
    public Matrix2D selectRow(long rowIndex) {
        // Only this selector checks bounds first; the others fail inside rows.get or subList
        // instead.
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            throw new IndexOutOfBoundsException("Row " + rowIndex + " of " + rows.size());
        }
        return select(rowIndex, rowIndex, 0, labels.size() - 1);
    }

    @Override
    public Matrix2D selectRows(long fromRow, long toRow) {
        // Both bounds are inclusive, as in every call to select.
        return select(fromRow, toRow, 0, labels.size() - 1);
    }

    @Override
    public Matrix2D selectColumn(String labelPrefix) {
        return selectColumn(getColumn(labelPrefix));
    }

    @Override
    public Matrix2D selectColumn(long colIndex) {
        return selectColumns(colIndex, colIndex);
    }

    @Override
    public Matrix2D selectColumns(long fromColumn, long toColumn) {
        // On an empty matrix the row range is 0 to -1, so no rows are copied and only the labels
        // carry over.
        return select(0, rows.size() - 1, fromColumn, toColumn);
    }

    @Override
    public Matrix2D select(long fromRow, long toRow, long fromColumn, long toColumn) {
        List<List<Object>> selected = new ArrayList<>();
        // Bounds are inclusive at both ends, hence toColumn + 1 for subList; e.g. select(1, 2, 0,
        // 1) copies rows 1 and 2, columns 0 and 1.
        for (long r = fromRow; r <= toRow; r++) {
            // Each slice is copied into a new list, so changes to the result leave this matrix as
            // it is.
            selected.add(new ArrayList<>(rows.get((int) r).subList((int) fromColumn, (int) toColumn + 1)));
        }
        return new DefaultMatrix2D(labels.subList((int) fromColumn, (int) toColumn + 1), selected);
    }

    @Override
    public Matrix2D selectRows(long[] rowIndexes) {
        List<List<Object>> selected = new ArrayList<>();
        // Indexes may repeat or come in any order, and each one copies its row anew; e.g. [2, 0,
        // 2] gives three rows.
        for (long r : rowIndexes) {
            selected.add(new ArrayList<>(rows.get((int) r)));
        }
        return new DefaultMatrix2D(labels, selected);
    }

    @Override
    public Matrix2D selectRows(Collection<? extends Number> rowIndexes) {
        // longValue truncates, so an index of 1.9 selects row 1.
        return selectRows(rowIndexes.stream().mapToLong(Number::longValue).toArray());
    }

    /**
     * The first row whose value in the (1-based) column equals the price, numbers compared by
     * value; -1 when none does.
     */
    @Override
    public long search(BigDecimal price, long column) {
        for (int r = 0; r < rows.size(); r++) {
            // The column argument is 1-based, hence the minus one: column 1 reads index 0.
            if (matches(rows.get(r).get((int) column - 1), price)) {
                return r;
            }
        }
        return -1;
    }

    /**
     * For each lookup value, in their order, the row found by search; -1 for a value no row holds.
     */
    @Override
    public long[] search(Collection<?> lookupValues, long column) {
        // One slot per lookup value, so a value given twice gets two equal results.
        long[] found = new long[lookupValues.size()];
        int i = 0;
        for (Object value : lookupValues) {
            found[i] = -1;
            // Stops at the first matching row once found[i] is set.
            for (int r = 0; r < rows.size() && found[i] < 0; r++) {
                if (matches(rows.get(r).get((int) column - 1), value)) {
                    found[i] = r;
                }
            }
            i++;
        }
        return found;
    }

    private static boolean matches(Object cell, Object value) {
        // Two numbers match by BigDecimal compareTo, which ignores scale and type: Integer 5
        // matches BigDecimal 5.00.
        if (cell instanceof Number && value instanceof Number) {
            return toDecimal(cell).compareTo(toDecimal(value)) == 0;
        }
        // Otherwise equals decides, so a number never matches its text ("5" against 5), while two
        // nulls do match.
        return cell == null ? value == null : cell.equals(value);
    }

    private static BigDecimal toDecimal(Object number) {
        // Other Number types go through toString, so a Double 0.1 becomes exactly 0.1 and not its
        // binary value.
        return number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
    }

    /**
     * The numeric values of a column; other values are left out.
     */
    private List<BigDecimal> numbers(int col) {
        // Feeds sum, mean, std, the percentiles and kurtosis, so those skip text and null cells;
        // e.g. [1, "x", null, 3] gives [1, 3].
        List<BigDecimal> numbers = new ArrayList<>();
        for (List<Object> row : rows) {
            if (row.get(col) instanceof Number) {
                numbers.add(toDecimal(row.get(col)));
            }
        }
        return numbers;
    }

    /**
     * Reduces the column at one index to a single value.
     */
    private interface Reduction {
        /** Returns null when the column has no value to reduce. */
        Object reduce(int col);
    }

    /**
     * One row with the reduction of each column.
     */
    private Matrix2D reduce(Reduction reduction) {
        // The result keeps all labels over a single row, with null in place of each column that
        // had nothing to reduce.
        List<Object> row = new ArrayList<>();
        for (int c = 0; c < labels.size(); c++) {
            row.add(reduction.reduce(c));
        }
        List<List<Object>> result = new ArrayList<>();
        result.add(row);
        return new DefaultMatrix2D(labels, result);
    }

    /**
     * Sign 1 finds the largest number and -1 the smallest, since multiplying compareTo by the sign
     * flips the test. Only a strict win moves the index, so ties keep the first row: in [3, 7, 7]
     * the max index is 1. Non-numeric cells are skipped, and null means the column holds no
     * number.
     */
    private Integer indexOfExtreme(int col, int sign) {
        Integer index = null;
        for (int r = 0; r < rows.size(); r++) {
            Object value = rows.get(r).get(col);
            if (value instanceof Number && (index == null
                    || sign * toDecimal(value).compareTo(toDecimal(rows.get(index).get(col))) > 0)) {
                index = r;
            }
        }
        return index;
    }

    @Override
    public Matrix2D max() {
        // Returns the cell object itself, not its BigDecimal form, so its original type is kept.
        return reduce(c -> {
            Integer r = indexOfExtreme(c, 1);
            return r == null ? null : rows.get(r).get(c);
        });
    }

    @Override
    public Matrix2D min() {
        return reduce(c -> {
            Integer r = indexOfExtreme(c, -1);
            return r == null ? null : rows.get(r).get(c);
        });
    }

    @Override
    public Matrix2D sum() {
        // A column with no numbers sums to null rather than to zero.
        return reduce(c -> numbers(c).isEmpty() ? null : numbers(c).stream().reduce(BigDecimal.ZERO, BigDecimal::add));
    }

    @Override
    public Matrix2D mean() {
        return reduce(c -> {
            List<BigDecimal> numbers = numbers(c);
            return numbers.isEmpty() ? null : mean(numbers);
        });
    }

    private static BigDecimal mean(List<BigDecimal> numbers) {
        // DECIMAL64 keeps 16 significant digits, so the mean of [1, 2] is exactly 1.5 while that
        // of [1, 1, 2] rounds to 1.333333333333333.
        return numbers.stream().reduce(BigDecimal.ZERO, BigDecimal::add)
                .divide(BigDecimal.valueOf(numbers.size()), MathContext.DECIMAL64);
    }

    /**
     * Sample standard deviation (n - 1 in the divisor); null for fewer than two values.
     */
    @Override
    public Matrix2D std() {
        return reduce(c -> {
            List<BigDecimal> numbers = numbers(c);
            if (numbers.size() < 2) {
                return null;
            }
            BigDecimal mean = mean(numbers);
            BigDecimal squares = BigDecimal.ZERO;
            for (BigDecimal n : numbers) {
                squares = squares.add(n.subtract(mean).pow(2));
            }
            // E.g. [2, 4, 4, 4, 5, 5, 7, 9] has mean 5 and squared deviations summing to 32, so 32
            // / 7 ≈ 4.5714 and the root ≈ 2.138.
            return squares.divide(BigDecimal.valueOf(numbers.size() - 1L), MathContext.DECIMAL64).sqrt(MathContext.DECIMAL64);
        });
    }

    @Override
    public Matrix2D indexOfMin() {
        // Per column, the 0-based row of the extreme value, the first one on ties, or null for a
        // column without numbers.
        return reduce(c -> indexOfExtreme(c, -1));
    }

    @Override
    public Matrix2D indexOfMax() {
        return reduce(c -> indexOfExtreme(c, 1));
    }

    @Override
    public Matrix2D normalize(long... valueColumns) {
        throw new UnsupportedOperationException("Method Matrix2D.normalize() is not supported by debugger");
    }

    /**
     * The values as an array of rows.
     */
    @Override
    public Object getValue() {
        // One Object array per row and no label row.
        Object[][] values = new Object[rows.size()][];
        for (int r = 0; r < rows.size(); r++) {
            values[r] = rows.get(r).toArray();
        }
        return values;
    }

    @Override
    public Object getValue(long rowIndex, long colIndex) {
        return rows.get((int) rowIndex).get((int) colIndex);
    }

    @Override
    public DMUtil.FieldValues getRowValues(long rowIndex) {
        // Builds a fresh Row on each call, so writing into it leaves the matrix unchanged; if a
        // label occurs twice, the later column's value wins.
        Row row = new Row();
        for (int c = 0; c < labels.size(); c++) {
            row.put(labels.get(c), rows.get((int) rowIndex).get(c));
        }
        return row;
    }

    /**
     * The label first, then the value of each row.
     */
    @Override
    public List<Object> getColumnValues(long colIndex) {
        List<Object> values = new ArrayList<>();
        // With the label at index 0, the value of row r sits at index r + 1.
        values.add(labels.get((int) colIndex));
        for (List<Object> row : rows) {
            values.add(row.get((int) colIndex));
        }
        return values;
    }

    @Override
    public void setValue(Object value, long rowIndex, long colIndex) {
        // Changes the shared row in place; copies made earlier by select or sorting keep the old
        // value.
        rows.get((int) rowIndex).set((int) colIndex, value);
    }

    /**
     * Sets the values of the columns the map names; other columns keep theirs.
     */
    @Override
    public void setRowValues(Map<String, Object> values, long rowIndex) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Keys match labels exactly, not by prefix as getColumn does, and keys that match no
            // label are ignored.
            int col = labels.indexOf(e.getKey());
            if (col >= 0) {
                rows.get((int) rowIndex).set(col, e.getValue());
            }
        }
    }

    /**
     * Throws when the column holds no numbers, so the percentile methods never work on an empty
     * list.
     */
    private List<BigDecimal> sortedNumbers(long col) {
        List<BigDecimal> numbers = numbers((int) col);
        if (numbers.isEmpty()) {
            throw new IllegalArgumentException("No numbers in column " + labels.get((int) col));
        }
        numbers.sort(Comparator.naturalOrder());
        return numbers;
    }

    /**
     * Linear interpolation between the closest ranks, as Excel PERCENTILE.INC and numpy do.
     */
    private static BigDecimal percentile(List<BigDecimal> sorted, double percentile) {
        // The rank is p·(n − 1)/100 on the 0-based sorted list; e.g. for [10, 20, 30, 40] and p =
        // 25, rank = 0.75, lower = 0, upper = 1, and the result is 10 + (20 − 10)·0.75 = 17.5.
        BigDecimal rank = BigDecimal.valueOf(percentile).multiply(BigDecimal.valueOf(sorted.size() - 1L))
                .divide(BigDecimal.valueOf(100), MathContext.DECIMAL64);
        // intValue truncates, which gives the lower neighbour for the non-negative ranks of
        // percentiles 0 to 100.
        int lower = rank.intValue();
        // At p = 100 the rank is n − 1, so upper is clamped to the last index and the fraction is
        // 0.
        int upper = Math.min(lower + 1, sorted.size() - 1);
        BigDecimal fraction = rank.subtract(BigDecimal.valueOf(lower));
        return sorted.get(lower).add(sorted.get(upper).subtract(sorted.get(lower)).multiply(fraction));
    }

    @Override
    public BigDecimal getPercentileValue(long col, int percentile) {
        return percentile(sortedNumbers(col), percentile);
    }

    @Override
    public Long getCumulativeDistributionValue(long col, BigDecimal value) {
        throw new UnsupportedOperationException("Method Matrix2D.getCumulativeDistributionValue() is not supported by debugger");
    }

    /**
     * MIN, Q1, Q2 (median), Q3, MAX.
     */
    @Override
    public BigDecimal[] getExcelPercentileValues(long col) {
        List<BigDecimal> sorted = sortedNumbers(col);
        // The quartiles use the same interpolation; e.g. [1, 2, 3, 4, 5] gives 1, 2, 3, 4, 5.
        return new BigDecimal[]{sorted.get(0), percentile(sorted, 25), percentile(sorted, 50), percentile(sorted, 75),
                sorted.get(sorted.size() - 1)};
    }

    /**
     * PERCENTRANK.INC: the share of the other values below the value, interpolated between the
     * values around it; a value outside the column's range throws.
     */
    @Override
    public double getExcelPercentRank(long col, double value) {
        List<BigDecimal> sorted = sortedNumbers(col);
        // Computed in double from here on, so BigDecimal values with more digits than a double
        // holds are rounded.
        double[] v = sorted.stream().mapToDouble(BigDecimal::doubleValue).toArray();
        if (value < v[0] || value > v[v.length - 1]) {
            throw new IllegalArgumentException("Value " + value + " is outside the column's range");
        }
        // After the range check, a one-value column can only hold the value itself, whose rank is
        // 1.
        if (v.length == 1) {
            return 1d;
        }
        for (int i = 0; i < v.length; i++) {
            // On duplicates the first one counts; e.g. [1, 2, 2, 4] and 2 give 1/3.
            if (v[i] == value) {
                return (double) i / (v.length - 1);
            }
            if (v[i] > value) {
                // Interpolates from the value below; e.g. [1, 2, 4] and 3 give (1 + (3 − 2)/(4 −
                // 2)) / 2 = 0.75. i is at least 1 here because the range check keeps v[0] at or
                // below the value.
                return (i - 1 + (value - v[i - 1]) / (v[i] - v[i - 1])) / (v.length - 1);
            }
        }
        return 1d;
    }

    /**
     * Each row's values in those columns are divided by their sum there, to the given scale; a
     * row whose sum is zero keeps its values.
     */
    @Override
    public Matrix2D normalizeRowValues(Collection<String> columnsToNormalize, int scale) {
        // Names resolve by exact or prefix match, and an unknown name throws before any row
        // changes.
        long[] cols = getColumns(columnsToNormalize);
        for (List<Object> row : rows) {
            BigDecimal sum = BigDecimal.ZERO;
            for (long c : cols) {
                // Only numeric cells count toward the sum and get divided; text and null cells
                // stay as they are.
                if (row.get((int) c) instanceof Number) {
                    sum = sum.add(toDecimal(row.get((int) c)));
                }
            }
            // Dividing by zero would throw, so a row summing to zero is skipped.
            if (sum.signum() != 0) {
                for (long c : cols) {
                    if (row.get((int) c) instanceof Number) {
                        // Each share is rounded HALF_UP to the scale, so the shares need not add
                        // up to exactly 1; e.g. [1, 1, 1] at scale 2 gives 0.33 each, 0.99 in
                        // total.
                        row.set((int) c, toDecimal(row.get((int) c)).divide(sum, scale, RoundingMode.HALF_UP));
                    }
                }
            }
        }
        // Returns this same matrix, changed in place, not a copy.
        return this;
    }

    /**
     * Excess kurtosis as Excel KURT computes it; it needs at least four values.
     */
    @Override
    public double kurtosis(String columnLabel) {
        // Only the numeric cells of the column (found by exact or prefix label) take part.
        double[] v = numbers((int) getColumn(columnLabel)).stream().mapToDouble(BigDecimal::doubleValue).toArray();
        int n = v.length;
        if (n < 4) {
            throw new IllegalArgumentException("Kurtosis needs at least 4 values, got " + n);
        }
        double mean = Arrays.stream(v).average().orElse(0);
        // Sample variance with n − 1 in the divisor, as the KURT formula needs.
        double variance = Arrays.stream(v).map(x -> (x - mean) * (x - mean)).sum() / (n - 1);
        double fourth = Arrays.stream(v).map(x -> Math.pow((x - mean) / Math.sqrt(variance), 4)).sum();
        // With s the sample standard deviation, this is n(n+1)/((n−1)(n−2)(n−3))·Σ((x − mean)/s)⁴
        // − 3(n−1)²/((n−2)(n−3)).
        return (double) n * (n + 1) / ((n - 1d) * (n - 2) * (n - 3)) * fourth
                - 3d * (n - 1) * (n - 1) / ((n - 2d) * (n - 3));
    }

    /**
     * Rows ordered by the values of the column at that index; nulls come first.
     */
    @Override
    public Matrix2D sortRows(long columnIndex) {
        return sorted((int) columnIndex, false);
    }

    @Override
    public Matrix2D sortRowsReverse(long columnIndex) {
        return sorted((int) columnIndex, true);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Matrix2D sorted(int col, boolean reverse) {
        // Numbers compare as BigDecimal, so mixed Integer and Double cells order by value; other
        // cells must be comparable with each other, or the sort throws ClassCastException, e.g.
        // for a number next to text.
        Comparator<List<Object>> byColumn = Comparator.comparing(row -> (Comparable) (row.get(col) instanceof Number
                ? toDecimal(row.get(col)) : row.get(col)), Comparator.nullsFirst(Comparator.naturalOrder()));
        List<List<Object>> sorted = new ArrayList<>();
        // Rows are copied before sorting, so the result shares no row lists with this matrix.
        for (List<Object> row : rows) {
            sorted.add(new ArrayList<>(row));
        }
        // reversed() flips the null ordering too, so in the reverse sort nulls come last;
        // List.sort is stable, so rows with equal values keep their relative order.
        sorted.sort(reverse ? byColumn.reversed() : byColumn);
        return new DefaultMatrix2D(labels, sorted);
    }

    /**
     * Key column value (as text) to value column value; a later row overwrites an earlier one.
     */
    @Override
    public Map<String, Object> getMap(String keyColumnPrefix, String valueColumnPrefix) {
        int keyCol = (int) getColumn(keyColumnPrefix);
        int valueCol = (int) getColumn(valueColumnPrefix);
        Map<String, Object> map = new LinkedHashMap<>();
        for (List<Object> row : rows) {
            // Keys are the cells' toString, so Integer 1 and the text "1" share a key, and a null
            // cell stores under the null key.
            map.put(row.get(keyCol) == null ? null : row.get(keyCol).toString(), row.get(valueCol));
        }
        return map;
    }

    /**
     * The key is the value of the one key column, or the list of the key columns' values; rows
     * with a null key or value are left out.
     */
    @Override
    public Map<Object, Object> getMap(List<String> keyColumnLabels, String valueColumnLabel) {
        long[] keyCols = getColumns(keyColumnLabels);
        int valueCol = (int) getColumn(valueColumnLabel);
        Map<Object, Object> map = new LinkedHashMap<>();
        for (List<Object> row : rows) {
            // The key helper returns null when any column of a compound key is null, and such rows
            // are skipped.
            Object key = key(row, keyCols);
            if (key != null && row.get(valueCol) != null) {
                map.put(key, row.get(valueCol));
            }
        }
        return map;
    }

    /**
     * One column gives the raw cell as the key; several give a list of cells, which compares by
     * List.equals, so it matches a List key in a map that holds the same values of the same types.
     */
    private static Object key(List<Object> row, long[] keyCols) {
        if (keyCols.length == 1) {
            return row.get((int) keyCols[0]);
        }
        List<Object> key = new ArrayList<>();
        for (long c : keyCols) {
            if (row.get((int) c) == null) {
                return null;
            }
            key.add(row.get((int) c));
        }
        return key;
    }

    @Override
    public Matrix2D addMappedColumn(String columnLabel, String keyColumnLabels, Map<String, Object> mapValues) {
        // Looks each key cell up by its toString, just as the text getMap builds its keys, so that
        // map can feed this method.
        int keyCol = (int) getColumn(keyColumnLabels);
        List<Object> values = new ArrayList<>();
        for (List<Object> row : rows) {
            // A null key cell or a key the map lacks gives null in the new column.
            values.add(row.get(keyCol) == null ? null : mapValues.get(row.get(keyCol).toString()));
        }
        // The new column is appended last and this matrix is left unchanged.
        return addColumn(columnLabel, values.toArray());
    }

    @Override
    public Matrix2D addMappedColumn(String columnLabel, List<String> keyColumnLabels, Map<Object, Object> mapValues) {
        long[] keyCols = getColumns(keyColumnLabels);
        List<Object> values = new ArrayList<>();
        for (List<Object> row : rows) {
            Object key = key(row, keyCols);
            // A null key (any null part of a compound key) or a key the map lacks gives null.
            values.add(key == null ? null : mapValues.get(key));
        }
        return addColumn(columnLabel, values.toArray());
    }

    /**
     * Values go to the rows in order; rows beyond the values get null.
     */
    @Override
    public Matrix2D addColumn(String columnLabel, Object[] columnValues) {
        List<String> newLabels = new ArrayList<>(labels);
        newLabels.add(columnLabel);
        List<List<Object>> newRows = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            List<Object> row = new ArrayList<>(rows.get(r));
            // Values beyond the row count are ignored, and a null array fills the column with
            // nulls.
            row.add(columnValues != null && r < columnValues.length ? columnValues[r] : null);
            newRows.add(row);
        }
        return new DefaultMatrix2D(newLabels, newRows);
    }

    @Override
    public Matrix2D addColumn(String columnLabel) {
        return addColumn(columnLabel, null);
    }

    @Override
    public Matrix2D renameColumns(Map<String, String> columnLabels) {
        List<String> renamed = new ArrayList<>();
        for (String label : labels) {
            // Keyed by exact label, not by prefix; labels missing from the map keep their names.
            renamed.add(columnLabels.getOrDefault(label, label));
        }
        // Rows are copied, so the renamed matrix and this one do not share rows.
        return new DefaultMatrix2D(renamed, copyRows());
    }

    private List<List<Object>> copyRows() {
        List<List<Object>> copy = new ArrayList<>();
        for (List<Object> row : rows) {
            copy.add(new ArrayList<>(row));
        }
        return copy;
    }

    /**
     * Null and blank (empty or whitespace text) values count as missing.
     */
    @Override
    public Matrix2D replaceMissingValues(String columnName, Object replaceWith) {
        int col = (int) getColumn(columnName);
        List<List<Object>> copy = copyRows();
        for (List<Object> row : copy) {
            Object value = row.get(col);
            // && binds tighter than ||, so a cell counts as missing when it is null or a String
            // that is blank after trim; e.g. "  " is replaced, while "0" and 0 are not.
            if (value == null || value instanceof String && ((String) value).trim().isEmpty()) {
                row.set(col, replaceWith);
            }
        }
        return new DefaultMatrix2D(labels, copy);
    }

    @Override
    public List<String> quantize(int bucketCount, String columnLabel, String suffix) {
        throw new UnsupportedOperationException("Method Matrix2D.quantize() is not supported by debugger");
    }

    @Override
    public void quantize(String columnIndex, int bucketCount, String labelTemplatePrefix, String labelTemplateSuffix) {
        throw new UnsupportedOperationException("Method Matrix2D.quantize() is not supported by debugger");
    }

    @Override
    public ResultMatrix toResultMatrix() {
        // No renaming, heading included.
        return toResultMatrix(new HashMap<>(), true);
    }

    @Override
    public ResultMatrix toResultMatrix(boolean includeHeading) {
        return toResultMatrix(new HashMap<>(), includeHeading);
    }

    @Override
    public ResultMatrix toResultMatrix(Map<String, String> newLabels) {
        return toResultMatrix(newLabels, true);
    }

    /**
     * Columns are named by the (renamed) labels; without heading, by the column indexes ("0",
     * "1", ...).
     */
    @Override
    public ResultMatrix toResultMatrix(Map<String, String> newLabels, boolean includeHeading) {
        List<String> columns = new ArrayList<>();
        for (int c = 0; c < labels.size(); c++) {
            // Without a heading, newLabels is not used at all.
            columns.add(includeHeading ? newLabels.getOrDefault(labels.get(c), labels.get(c)) : String.valueOf(c));
        }
        ResultMatrix matrix = new ResultMatrix(columns);
        for (List<Object> row : rows) {
            Map<String, Object> entry = new LinkedHashMap<>();
            for (int c = 0; c < columns.size(); c++) {
                // Values are placed by position; if two columns share a name, the later one's
                // value overwrites the earlier in the row map.
                entry.put(columns.get(c), row.get(c));
            }
            matrix.addRow(entry);
        }
        return matrix;
    }

    @Override
    public Iterator<DMUtil.FieldValues> iterator() {
        // A one-element array holds the cursor because the anonymous class may only capture
        // effectively final locals.
        int[] index = {0};
        return new Iterator<DMUtil.FieldValues>() {
            @Override
            public boolean hasNext() {
                return index[0] < rows.size();
            }

            @Override
            public DMUtil.FieldValues next() {
                // Builds a new Row through getRowValues, then moves the cursor on.
                return getRowValues(index[0]++);
            }
        };
    }

    /**
     * A row as a map of column label to value.
     */
    public static class Row extends DMUtil.FieldValues {

        private static final long serialVersionUID = 1L;

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            // Writes all entries as one LinkedHashMap object, which keeps their iteration order.
            out.writeObject(new LinkedHashMap<>(this));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            // Puts the entries read back into this map, in the order they were written.
            putAll((Map<String, Object>) in.readObject());
        }
    }
}
