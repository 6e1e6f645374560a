/*
 * Describes a metamodel table with a name, type, remarks and owning schema, all fixed at
 * construction. Columns sit in a mutable list that getColumns returns directly, so they are
 * registered by adding to it. The schema is kept out of JSON output, and relationships and quote
 * are reported as null.
 */
package net.galsazo.server.util.metamodel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import org.apache.metamodel.schema.AbstractTable;
import org.apache.metamodel.schema.Relationship;
import org.apache.metamodel.schema.TableType;

public class Table extends AbstractTable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * getColumns returns this list itself, so adding to it is how columns join the table, and the
	 * inherited by-name lookup searches it.
	 */
	protected final List<org.apache.metamodel.schema.Column> columns = new ArrayList<>();

	protected final Schema schema;
	protected final TableType type;
	protected final String remarks;
	protected final String name;

	protected Table(String name, TableType type, Schema schema, String remarks) {
		this.name = name;
		this.type = type;
		this.schema = schema;
		this.remarks = remarks;
	}

	/**
	 * Casts the inherited by-name lookup to this package's Column, so any other Column
	 * implementation in the list makes this throw ClassCastException.
	 */
	public Column getColumn(String columnName) {
		return (Column) super.getColumnByName(columnName);
	}
	
	@Override
	public List<org.apache.metamodel.schema.Column> getColumns() {
		return columns;
	}

	@JsonIgnore
	@Override
	public Schema getSchema() {
		return schema;
	}

	@Override
	public TableType getType() {
		return type;
	}

	@Override
	public List<Relationship> getRelationships() {
		// Callers get null here, not an empty list, and need a null check before iterating.
		return null;
	}

	@Override
	public String getRemarks() {
		return remarks;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getQuote() {
		return null;
	}
}
