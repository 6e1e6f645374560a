/*
 * Describes one column of a metamodel table using values fixed at construction: name, label, type,
 * primary-key flag, position, owning table and remarks. The getters return these fields and report
 * no size, nullability, native type or index data. The owning table is kept out of JSON output, so
 * serializing a column does not follow the back-reference into its table. toColumnType converts
 * the API data types into metamodel column types.
 */
package net.galsazo.server.util.metamodel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import net.galsazo.common.api.pa.DataType;

import org.apache.metamodel.schema.AbstractColumn;
import org.apache.metamodel.schema.ColumnType;

public class Column extends AbstractColumn {

	private static final long serialVersionUID = 1L;

	protected final int columnNumber;
	protected final ColumnType type;
	protected final Table table;
	protected final String remarks;
	protected final boolean primaryKey;
	protected final String name;
	protected final String label;

	/**
	 * Arguments are stored as given with no checks, and the column does not add itself to the
	 * table's column list; the caller has to do that.
	 */
	public Column(String name, String label, ColumnType type, boolean primaryKey, int columnNumber, Table table, String remarks) {
		this.name = name;
		this.label = label;
		this.type = type;
		this.table = table;
		this.columnNumber = columnNumber;
		this.remarks = remarks;
		this.primaryKey = primaryKey;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int getColumnNumber() {
		return columnNumber;
	}

	@Override
	public ColumnType getType() {
		return type;
	}

	@JsonIgnore
	@Override
	public Table getTable() {
		return table;
	}

	/**
	 * Nullability, column size, decimal digits, native type and quote are not tracked here, so
	 * these getters return null or false.
	 */
	@Override
	public Boolean isNullable() {
		return null;
	}

	@Override
	public String getRemarks() {
		return remarks;
	}

	@Override
	public Integer getColumnSize() {
		return null;
	}

	@Override
	public Integer getDecimalDigits() {
		return null;
	}

	@Override
	public String getNativeType() {
		return null;
	}

	@Override
	public boolean isIndexed() {
		return false;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isPrimaryKey() {
		return primaryKey;
	}

	@Override
	public String getQuote() {
		return null;
	}

	/**
	 * Maps each supported API data type to one metamodel type, for example NUMBER to DECIMAL, LOB
	 * to LONGVARCHAR and LONG to BIGINT. Any value without a case throws IllegalArgumentException,
	 * and a null type fails in the switch with NullPointerException.
	 */
	public static ColumnType toColumnType(DataType type) {
		switch (type) {
		case STRING:
			return ColumnType.VARCHAR;
		case NUMBER:
			return ColumnType.DECIMAL;
		case DATE:
			return ColumnType.DATE;
		case BOOLEAN:
			return ColumnType.BOOLEAN;
		case DATETIME:
			return ColumnType.TIMESTAMP;
		case LOB:
			return ColumnType.LONGVARCHAR;
		case LONG:
			return ColumnType.BIGINT;
		default:
			throw new IllegalArgumentException("Unsupported DataType: " + type);
		}
	}
}
